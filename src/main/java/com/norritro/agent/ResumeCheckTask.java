/*
 * A Runnable that calls checkForUpdates on the listener's checker when an executor runs it.
 */
package com.norritro.agent;

class ResumeCheckTask implements Runnable {
    final ActivityLifecycleListener owner;

    ResumeCheckTask(ActivityLifecycleListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.checkForUpdates();
    }
}
