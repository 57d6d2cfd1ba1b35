/*
 * Deprecated callbacks through which an InterstitialAdapter2 reports a load, a failure with an
 * AdCache.AdCategory, opening, closing and clicks.
 */
package com.norritro.agent;

@Deprecated
public interface InterstitialAdListener {

    void onAdLoaded(InterstitialAdapter2<?, ?> interstitial);

    void onAdFailedToLoad(InterstitialAdapter2<?, ?> interstitial, AdCache.AdCategory errorType);

    void onAdOpened(InterstitialAdapter2<?, ?> interstitial);

    void onAdClosed(InterstitialAdapter2<?, ?> interstitial);

    void onAdClicked(InterstitialAdapter2<?, ?> interstitial);
}
