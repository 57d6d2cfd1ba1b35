/*
 * Runs when a delayed task fires: it first empties the owner's pending-task slot, then has the
 * owner call each listener's onTick.
 */
package com.norritro.agent;

class DelayedRunnable implements Runnable {
    final DelayedRunner owner;

    DelayedRunnable(DelayedRunner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.pendingTask.set(null);
        owner.notifyListeners();
    }
}
