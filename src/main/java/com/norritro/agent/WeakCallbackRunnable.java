/*
 * Hands a Debouncer's pending request to its controller when run. The controller is held only
 * weakly, so a queued task does not keep it reachable.
 */
package com.norritro.agent;

import java.lang.ref.WeakReference;

class WeakCallbackRunnable implements Runnable {
    final Debouncer owner;

    private final WeakReference<AdBannerController> hostRef;

    WeakCallbackRunnable(Debouncer owner, AdBannerController host) {
        this.owner = owner;
        this.hostRef = new WeakReference<>(host);
    }

    @Override
    public void run() {
        // Cleared before the controller is called, so a schedule made during requestAd is accepted
        // instead of dropped as a duplicate.
        this.owner.scheduled = false;
        AdBannerController controller = this.hostRef.get();
        // If the controller has been collected, the run ends without delivering the request.
        if(controller != null) {
            controller.requestAd(this.owner.pendingRequest);
        }
    }
}
