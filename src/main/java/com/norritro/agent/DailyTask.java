package com.norritro.agent;

/**
 * A periodic task that runs once a day.
 */
public abstract class DailyTask extends PeriodicTask {
    @Override
    public long getIntervalMillis() {
        return 24L * 3600000;
    }
}
