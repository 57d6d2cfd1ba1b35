package com.norritro.agent;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Hands a legacy mediation adapter's events to the waterfall's ContentService on the main thread:
 * each event runs its task there at once, or is posted there from another thread.
 */
public final class AgentServiceClient implements BannerAdListener, InterstitialAdListener {
    final ContentService service;

    public AgentServiceClient(ContentService service) {
        this.service = service;
    }

    private static void onMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    @Override
    public void onAdLoaded(MediationBannerAdapter<?, ?> banner) {
        onMainThread(new ServiceRestartTask(this));
    }

    @Override
    public void onAdFailedToLoad(MediationBannerAdapter<?, ?> banner, AdCache.AdCategory errorType) {
        onMainThread(new ServiceCallbackTask(this, errorType));
    }

    @Override
    public void onAdOpened(MediationBannerAdapter<?, ?> banner) {
        onMainThread(new ServiceStatusTask(this));
    }

    @Override
    public void onAdClosed(MediationBannerAdapter<?, ?> banner) {
        onMainThread(new ServiceStartTask(this));
    }

    @Override
    public void onAdClicked(MediationBannerAdapter<?, ?> banner) {
        onMainThread(new ServiceStopTask(this));
    }

    @Override
    public void onAdImpression(MediationBannerAdapter<?, ?> banner) {
        try {
            service.initialize();
        } catch (RemoteException e) {
            Logger4.warn("Could not report the impression.", e);
        }
    }

    @Override
    public void onAdLoaded(InterstitialAdapter2<?, ?> interstitial) {
        onMainThread(new ServiceRestartTask(this));
    }

    @Override
    public void onAdFailedToLoad(InterstitialAdapter2<?, ?> interstitial, AdCache.AdCategory errorType) {
        onMainThread(new ServiceCallbackTask(this, errorType));
    }

    @Override
    public void onAdOpened(InterstitialAdapter2<?, ?> interstitial) {
        onMainThread(new ServiceStatusTask(this));
    }

    @Override
    public void onAdClosed(InterstitialAdapter2<?, ?> interstitial) {
        onMainThread(new ServiceStartTask(this));
    }

    @Override
    public void onAdClicked(InterstitialAdapter2<?, ?> interstitial) {
        onMainThread(new ServiceStopTask(this));
    }
}
