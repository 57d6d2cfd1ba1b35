// Stand-in for the ad SDK's banner adapter listener interface (not the real SDK).
package com.norritro.agent;

public interface BannerAdapterListener {
    void onAdLoaded(BannerAdapter adapter);

    void onAdFailedToLoad(BannerAdapter adapter, int errorCode);

    void onAdOpened(BannerAdapter adapter);

    void onAdClosed(BannerAdapter adapter);

    void onAdClicked(BannerAdapter adapter);

    void onAdLeftApplication(BannerAdapter adapter);
}
