/*
 * Once the script bridge reports ready, this sets the tracker's ready flag, runs an unthrottled
 * visibility check, then starts listening for screen broadcasts.
 */
package com.norritro.agent;

class BridgeReadyListener implements JsBridge.ReadyCallback {
    final ViewImpressionTracker maker;

    BridgeReadyListener(ViewImpressionTracker maker) {
        this.maker = maker;
    }

    @Override
    public void onReady() {
        // Must come first, because checkVisibility returns without doing anything while ready is
        // false.
        this.maker.ready = true;
        this.maker.checkVisibility(false);
        this.maker.registerScreenReceiver();
    }
}
