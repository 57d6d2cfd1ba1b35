package com.norritro.agent;

/**
 * Hears an ad's events; each method does nothing unless overridden.
 */
public abstract class ListenerAdapter {

    /** The ad loaded. */
    public void onStart() {
    }

    /** The ad failed to load, with the error code. */
    public void onProgress(int errorCode) {
    }

    /** The ad opened an overlay. */
    public void onStop() {
    }

    /** The ad's overlay closed. */
    public void onError() {
    }

    /** The user left the app from the ad. */
    public void onFinish() {
    }
}
