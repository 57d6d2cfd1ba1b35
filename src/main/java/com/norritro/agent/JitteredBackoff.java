package com.norritro.agent;

import java.util.Random;

/**
 * A backoff whose waits vary by up to the given share either way.
 */
class JitteredBackoff {
    private final BackoffDelays delays;
    private final double ratio;
    private final Random random = new Random();

    JitteredBackoff(BackoffDelays delays, double ratio) {
        this.delays = delays;
        this.ratio = ratio;
    }

    long getDelayMillis(int failures) {
        double jitter = 1 - ratio + random.nextDouble() * 2 * ratio;
        return (long) (delays.getDelayMillis(failures) * jitter);
    }
}
