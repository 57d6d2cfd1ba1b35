package com.norritro.agent;

/**
 * Implementation of ElapsedClock which is used to measure session timeouts.
 */
class SystemTimeSource implements ElapsedClock {
    final EventAgent.ActivityTracker tracker;
    final EventAgent agent;

    SystemTimeSource(EventAgent.ActivityTracker activityTracker, EventAgent agent) {
        tracker = activityTracker;
        this.agent = agent;
    }

    @Override
    public long elapsedMillis() {
        // Wall-clock time, so changing the device clock shifts measured session timeouts.
        return System.currentTimeMillis();
    }
}
