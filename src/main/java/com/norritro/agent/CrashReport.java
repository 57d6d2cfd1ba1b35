package com.norritro.agent;

/**
 * A crash report that a ReportProvider hands the crash core (the provider's own crash data).
 */
class CrashReport {
    final ExceptionInfo exception;
    final ThreadInfo[] threads;
    final LongStringPair[] memory;
    final StringPair[] processes;
    final CacheSettings settings;
    final long timestamp;

    CrashReport(ExceptionInfo exception, ThreadInfo[] threads, LongStringPair[] memory, StringPair[] processes,
            CacheSettings settings, long timestamp) {
        this.exception = exception;
        this.threads = threads;
        this.memory = memory;
        this.processes = processes;
        this.settings = settings;
        this.timestamp = timestamp;
    }
}
