package com.norritro.agent;

import java.util.concurrent.TimeUnit;

/**
 * Lets a try through unless a failure's wait is still running; a success clears the failures.
 */
class RetryGate {
    private final RetryPolicy policy;
    private int failures;
    private long nextTryNanos;

    RetryGate(RetryPolicy policy) {
        this.policy = policy;
    }

    synchronized boolean allows(long nowNanos) {
        return failures == 0 || nowNanos - nextTryNanos >= 0;
    }

    synchronized void recordSuccess() {
        failures = 0;
    }

    synchronized void recordFailure(long nowNanos) {
        failures++;
        nextTryNanos = nowNanos + TimeUnit.MILLISECONDS.toNanos(policy.getDelayMillis(failures));
    }
}
