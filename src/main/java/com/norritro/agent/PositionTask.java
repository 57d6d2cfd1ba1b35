/*
 * One poll step: each run has the player view report its position, then reschedules itself through
 * the poller until the poller stops or the view is collected.
 */
package com.norritro.agent;

import java.lang.ref.WeakReference;

class PositionTask implements Runnable {

    final VideoPlayerView.PositionPoller poller;
    
    /**
     * A weak reference, so a pending post does not keep the view alive after it is dropped.
     */
    final private WeakReference viewRef;

    PositionTask(VideoPlayerView.PositionPoller poller, VideoPlayerView videoPlayerView) {
        this.poller = poller;
        this.viewRef = new WeakReference(videoPlayerView);
    }

    @Override
    public void run() {
        VideoPlayerView target = (VideoPlayerView) this.viewRef.get();
        
        // Returning without calling schedule ends the repeating chain for good.
        if (this.poller.stopped || target == null) return;

        target.reportPosition();
        poller.schedule();
    }
    
}
