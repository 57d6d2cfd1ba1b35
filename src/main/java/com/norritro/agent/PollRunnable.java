/*
 * Runnable for ConfigPoller's worker thread; run stays inside pollLoop for the thread's whole
 * life.
 */
package com.norritro.agent;

class PollRunnable implements Runnable {
    final ConfigPoller owner;

    PollRunnable(ConfigPoller configPoller) {
        this.owner = configPoller;
    }

    @Override
    public void run() {
        this.owner.pollLoop();
    }
}
