package com.norritro.agent;

/**
 * Common class for periodic tasks that have a default execution interval of one hour.<br>
 * To change this default interval override <code>getIntervalMillis()</code>.
 *
 */
public abstract class HourlyTask extends PeriodicTask {

    /**
     * Default execution interval, in this case on hour.
     *
     * @return 3600000
     */
    @Override
    public long getIntervalMillis() {
	// 60 × 60 × 1000 = 3600000 ms, which is one hour.
	return 3600000;
    }
}
