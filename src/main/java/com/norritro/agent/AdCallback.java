/*
 * Forwards the adapter's calls to the registered event listener and settles one pending result,
 * all under a single lock so listener swaps never interleave with a callback. In order,
 * initialize, pause, start and stop map to loaded, opened, closed and clicked events. release and
 * setMode settle the pending result listener once and then clear it, so only the first of them
 * reaches it.
 */
package com.norritro.agent;

/**
 * A callback to be attached to the mediation adapter service to receive notifications for ad events.
 */
public final class AdCallback extends ContentService.ContentServiceStub {

    /**
     * Guards both listener fields; each method here takes it, including the setters.
     */
    private final Object lock = new Object();

    /**
     * One-shot: cleared as soon as release or setMode reports to it, and null until
     * setResultListener is called.
     */
    private AdLoadResult.ResultListener resultListener;
    private AdEventListener listener;

    @Override
    public void initialize() {
        synchronized (lock) {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            if (listener != null) {
                listener.onAdOpened();
            }
        }
    }

    @Override
    public void start() {
        synchronized (lock) {
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            if (listener != null) {
                listener.onAdClicked();
            }
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            // With no pending result listener, release is delivered as a cancel event instead of a
            // result.
            if (resultListener == null) {
                if (listener != null) {
                    listener.onAdCancelled();
                }

                return;
            }

            // Result 0 means an ad was loaded, per the listener's contract.
            resultListener.onResult(0);
            resultListener = null;
        }
    }

    @Override
    public void setMode(int result) {
        synchronized (lock) {
            if (resultListener != null) {
                // For example, setMode(3) reports 1, while setMode(0) or any other value reports
                // 2; with no pending listener the call is ignored.
                resultListener.onResult(result == 3 ? 1 : 2);
                resultListener = null;
            }
        }
    }

    public void setResultListener(AdLoadResult.ResultListener listener) {
        synchronized (lock) {
            resultListener = listener;
        }
    }

    public void setListener(AdEventListener listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

}
