package com.norritro.agent;

import java.util.concurrent.Callable;

/**
 * Marks the kit's background start as ended: deletes the initialization marker.
 */
class ConnectionCheck implements Callable<Boolean> {
    private final CrashReporter reporter;

    ConnectionCheck(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public Boolean call() {
        return Boolean.valueOf(reporter.initMarker.delete2());
    }
}
