package com.norritro.agent;

/**
 * Attempts to connect to a mediation adapter. If connection succeeds, a result listener is attached to
 * {@link #callback} and {@link com.norritro.agent.AdRequestTask#requestAd} is called.
 */
class AdRequestRunnable implements Runnable {

    final AdRequestTask task;
    final AdCallback callback;

    AdRequestRunnable(AdRequestTask owner, AdCallback callback) {
        this.task = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (task.lock) {
            // state has left -2 when the task was cancelled or timed out before this ran; then no
            // adapter is connected.
            if (task.state != -2) {
                return;
            }

            task.adService = task.connectToService();

            if (task.adService == null) {
                task.onResult(4);
                return;
            }

            // The listener is attached before the request so no result from the adapter is missed.
            callback.setResultListener(task);
            task.requestAd(callback);
        }
    }

}
