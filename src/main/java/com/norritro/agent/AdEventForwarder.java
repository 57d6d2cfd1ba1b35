/*
 * Relays each Callback3.Stub event to exactly one ListenerAdapter call, passing the int argument
 * through unchanged. The delegate method names do not match the event names, so the pairing in
 * each body is the mapping callers get.
 */
package com.norritro.agent;

public final class AdEventForwarder extends Callback3.Stub {
    private final ListenerAdapter delegate;

    public AdEventForwarder(ListenerAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAdOpened() {
        this.delegate.onError();
    }

    @Override
    public void onError(int i) {
        this.delegate.onProgress(i);
    }

    @Override
    public void onAdClosed() {
        this.delegate.onFinish();
    }

    @Override
    public void onAdLeftApp() {
        this.delegate.onStart();
    }

    @Override
    public void onAdRefreshed() {
        this.delegate.onStop();
    }
}
