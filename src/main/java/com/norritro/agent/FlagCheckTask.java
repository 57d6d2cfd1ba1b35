package com.norritro.agent;

import java.util.concurrent.Callable;

/**
 * True when the last start's background work never ended (its initialization marker is left).
 */
class FlagCheckTask implements Callable<Boolean> {
    private final CrashReporter reporter;

    FlagCheckTask(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public Boolean call() {
        return Boolean.valueOf(reporter.initMarker.exists2());
    }
}
