package com.norritro.agent;

import android.app.Activity;

/**
 * Records activity starts and stops as analytics events; a start cancels the pending background
 * flush, a stop schedules it.
 */
class LifecycleListener extends ActivityLifecycleMonitor.LifecycleListener {
    private final AnswersEventsController controller;
    private final DelayedRunner runner;

    LifecycleListener(AnswersEventsController controller, DelayedRunner runner) {
        this.controller = controller;
        this.runner = runner;
    }

    @Override
    public void onStarted(Activity activity) {
        controller.onActivityEvent(activity, Event.Type.START);
        runner.cancel();
    }

    @Override
    public void onStopped(Activity activity) {
        controller.onActivityEvent(activity, Event.Type.STOP);
        runner.schedule();
    }
}
