/*
 * Deprecated destroyable adapter whose requestAd reports to an AdReadyListener; showAd is a
 * separate call.
 */
package com.norritro.agent;

import android.app.Activity;

@Deprecated
public interface NativeAdapter extends Destroyable {

    void requestAd(AdReadyListener listener, Activity activity, String param1, String param2, AdRequest targeting, Object additionalParams);

    void showAd();

}
