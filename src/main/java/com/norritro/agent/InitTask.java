package com.norritro.agent;

/**
 * Marks the kit's background start as begun (the initialization marker).
 */
class InitTask implements Runnable {
    private final CrashReporter reporter;

    InitTask(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.initMarker.createFile();
    }
}
