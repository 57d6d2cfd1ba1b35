package com.norritro.agent;

/**
 * Waits that grow by a factor after each failure: base, base*factor, base*factor^2, ...
 */
class BackoffDelays {
    private final long baseMillis;
    private final int factor;

    BackoffDelays(long baseMillis, int factor) {
        this.baseMillis = baseMillis;
        this.factor = factor;
    }

    long getDelayMillis(int failures) {
        return (long) (baseMillis * Math.pow(factor, Math.max(0, failures - 1)));
    }
}
