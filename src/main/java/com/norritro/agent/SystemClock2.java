package com.norritro.agent;

/**
 * The wall clock.
 */
class SystemClock2 implements Clock2 {
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
