/*
 * Lazily creates one shared clock backed by System.currentTimeMillis; the synchronized getter
 * makes concurrent first calls share one instance.
 */
package com.norritro.agent;

public final class SystemClock3 implements Clock2 {
    private static SystemClock3 instance;

    public static synchronized Clock2 getInstance() {
        if (instance == null) {
            instance = new SystemClock3();
        }
        return instance;
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
