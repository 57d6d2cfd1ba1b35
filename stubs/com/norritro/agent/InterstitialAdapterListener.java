// Stand-in for the ad SDK's interstitial adapter listener interface (not the real SDK).
package com.norritro.agent;

public interface InterstitialAdapterListener {
    void onAdLoaded(InterstitialAdapter adapter);

    void onAdFailedToLoad(InterstitialAdapter adapter, int errorCode);

    void onAdOpened(InterstitialAdapter adapter);

    void onAdClosed(InterstitialAdapter adapter);

    void onAdClicked(InterstitialAdapter adapter);
}
