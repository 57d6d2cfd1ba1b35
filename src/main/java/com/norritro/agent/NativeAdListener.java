/*
 * Deprecated StateListener that adds callbacks for a loaded native view and for clicks.
 */
package com.norritro.agent;

import android.view.View;

@Deprecated
public interface NativeAdListener extends StateListener {

    void onNativeAdLoaded(View nativeAdView);

    void onNativeAdClicked();
}
