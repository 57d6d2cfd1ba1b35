/*
 * Whenever an activity starts after the owner's init has run, queues a ResumeCheckTask on the
 * owner's executor to check for updates.
 */
package com.norritro.agent;

import android.app.Activity;

class ActivityLifecycleListener extends ActivityLifecycleMonitor.LifecycleListener {
    final ActivityUpdateChecker owner;

    ActivityLifecycleListener(ActivityUpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onStarted(Activity activity) {
        if (owner.wasRequested()) {
            owner.executor.submit(new ResumeCheckTask(this));
        }
    }


}
