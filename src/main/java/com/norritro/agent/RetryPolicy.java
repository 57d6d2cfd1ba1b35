package com.norritro.agent;

/**
 * The wait after a number of failures.
 */
class RetryPolicy {
    private final JitteredBackoff backoff;
    private final RetryLimit limit;

    RetryPolicy(JitteredBackoff backoff, RetryLimit limit) {
        this.backoff = backoff;
        this.limit = limit;
    }

    long getDelayMillis(int failures) {
        return backoff.getDelayMillis(limit.cap(failures));
    }
}
