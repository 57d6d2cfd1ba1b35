/*
 * Deprecated callbacks through which a MediationBannerAdapter reports a load, a failure with an
 * AdCache.AdCategory, opening, closing, clicks and impressions.
 */
package com.norritro.agent;

@Deprecated
public interface BannerAdListener {

    void onAdLoaded(MediationBannerAdapter<?, ?> banner);

    void onAdFailedToLoad(MediationBannerAdapter<?, ?> banner, AdCache.AdCategory errorType);

    void onAdOpened(MediationBannerAdapter<?, ?> banner);

    void onAdClosed(MediationBannerAdapter<?, ?> banner);

    void onAdClicked(MediationBannerAdapter<?, ?> banner);

    void onAdImpression(MediationBannerAdapter<?, ?> banner);
}
