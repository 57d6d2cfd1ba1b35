package com.norritro.agent;

import android.annotation.TargetApi;

import java.util.concurrent.ExecutorService;

/**
 * An {@link UpdateCheckerContract} that knows when to check for updates by listening to {@link android.app.Activity} lifecycle callbacks.
 */
@TargetApi(14)
class ActivityUpdateChecker extends UpdateChecker {
    final ExecutorService executor;
    /**
     * Registered in the constructor, so callbacks can arrive as soon as this object exists, even
     * before init.
     */
    private final ActivityLifecycleMonitor.LifecycleListener activityCallback = new ActivityLifecycleListener(this);

    public ActivityUpdateChecker(ActivityLifecycleMonitor monitor, ExecutorService executor) {
        super();
        this.executor = executor;
        monitor.register(activityCallback);
    }

    @Override
    public boolean isEnabled() {
        // Always enabled; checks are driven by activity starts instead.
        return true;
    }
}
