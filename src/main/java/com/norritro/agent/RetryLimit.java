package com.norritro.agent;

/**
 * Stops the waits from growing past the given number of failures.
 */
class RetryLimit {
    private final int limit;

    RetryLimit(int limit) {
        this.limit = limit;
    }

    int cap(int failures) {
        return Math.min(failures, limit);
    }
}
