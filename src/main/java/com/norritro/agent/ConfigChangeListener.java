/*
 * Passes configuration changes on to the banner presenter's listener, doing nothing while any link
 * from adState to listener is null. Low-memory callbacks are ignored.
 */
package com.norritro.agent;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

class ConfigChangeListener implements ComponentCallbacks {
    final AdBannerController host;

    ConfigChangeListener(AdBannerController host) {
        this.host = host;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if(host.adState != null && host.adState.presenter != null && host.adState.presenter.listener != null) {
            host.adState.presenter.listener.onConfigurationChanged();
        }
    }

    @Override
    public void onLowMemory() {
    }
}
