package com.norritro.agent;

import android.content.Context;

/**
 * Sends one crash hit through the tracker, then hands the crash to the handler that was there
 * before.
 */
class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    private final EventAgent agent;
    private final Thread.UncaughtExceptionHandler previous;
    private final Context context;

    CrashHandler2(EventAgent agent, Thread.UncaughtExceptionHandler previous, Context context) {
        this.agent = agent;
        this.previous = previous;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        agent.sendEvent(new EventBuilders.FlagBuilder().setVersion(String.valueOf(throwable)).setEnabled(true).getParams());
        AnalyticsManager.getInstance(context).dispatch();
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
