// Stand-in for the ad SDK's legacy adapter listener (not the real SDK): forwards a legacy
// mediation adapter's events to the waterfall's ContentService, like ServiceCallbackForwarder.
package com.norritro.agent;

import android.os.RemoteException;

public final class AdListenerBridge implements BannerAdListener, InterstitialAdListener {
    private final ContentService delegate;

    public AdListenerBridge(ContentService delegate) {
        this.delegate = delegate;
    }

    private void loaded() {
        try {
            delegate.release();
        } catch (RemoteException e) {
            Logger4.warn("Could not call onAdLoaded.", e);
        }
    }

    private void failed(AdCache.AdCategory error) {
        try {
            delegate.setMode(ModelConverters.toCategoryCode(error));
        } catch (RemoteException e) {
            Logger4.warn("Could not call onAdFailedToLoad.", e);
        }
    }

    private void opened() {
        try {
            delegate.pause();
        } catch (RemoteException e) {
            Logger4.warn("Could not call onAdOpened.", e);
        }
    }

    private void closed() {
        try {
            delegate.start();
        } catch (RemoteException e) {
            Logger4.warn("Could not call onAdClosed.", e);
        }
    }

    private void clicked() {
        try {
            delegate.stop();
        } catch (RemoteException e) {
            Logger4.warn("Could not call onAdClicked.", e);
        }
    }

    @Override
    public void onAdLoaded(MediationBannerAdapter<?, ?> banner) {
        loaded();
    }

    @Override
    public void onAdFailedToLoad(MediationBannerAdapter<?, ?> banner, AdCache.AdCategory errorType) {
        failed(errorType);
    }

    @Override
    public void onAdOpened(MediationBannerAdapter<?, ?> banner) {
        opened();
    }

    @Override
    public void onAdClosed(MediationBannerAdapter<?, ?> banner) {
        closed();
    }

    @Override
    public void onAdClicked(MediationBannerAdapter<?, ?> banner) {
        clicked();
    }

    @Override
    public void onAdImpression(MediationBannerAdapter<?, ?> banner) {
        try {
            delegate.initialize();
        } catch (RemoteException e) {
            Logger4.warn("Could not call onAdImpression.", e);
        }
    }

    @Override
    public void onAdLoaded(InterstitialAdapter2<?, ?> interstitial) {
        loaded();
    }

    @Override
    public void onAdFailedToLoad(InterstitialAdapter2<?, ?> interstitial, AdCache.AdCategory errorType) {
        failed(errorType);
    }

    @Override
    public void onAdOpened(InterstitialAdapter2<?, ?> interstitial) {
        opened();
    }

    @Override
    public void onAdClosed(InterstitialAdapter2<?, ?> interstitial) {
        closed();
    }

    @Override
    public void onAdClicked(InterstitialAdapter2<?, ?> interstitial) {
        clicked();
    }
}
