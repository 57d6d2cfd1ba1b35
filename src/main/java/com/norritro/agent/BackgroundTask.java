package com.norritro.agent;

import android.os.Process;

/**
 * A Runnable for the kits' own threads, run at background priority.
 */
abstract class BackgroundTask implements Runnable {
    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        onRun();
    }

    protected abstract void onRun();
}
