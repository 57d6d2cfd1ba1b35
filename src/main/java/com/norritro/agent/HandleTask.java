package com.norritro.agent;

/**
 * The blocking send of CrashReporter.sendAndWait: runs sendReports() on the kits' executor.
 */
class HandleTask extends DependentTask<Void> {
    private final CrashReporter reporter;

    HandleTask(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    protected Void run() {
        return reporter.sendReports();
    }
}
