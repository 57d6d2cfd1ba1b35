/*
 * Deprecated destroyable interstitial adapter whose request takes two strings, a size spec,
 * targeting and untyped extras.
 */
package com.norritro.agent;

import android.app.Activity;

@Deprecated
public interface ConfigurableInterstitialAdapter extends Destroyable {

    void requestInterstitialAd(NativeAdListener listener, Activity activity, String param1, String param2, AdSizeSpec adType, AdRequest targeting,
            Object additionalParams);

}
