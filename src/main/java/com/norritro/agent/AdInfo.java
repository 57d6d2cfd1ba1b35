package com.norritro.agent;

/**
 * The device's advertising id and whether the user limits ad tracking.
 */
public final class AdInfo {
    private final String id;
    private final boolean limitTracking;

    public AdInfo(String id, boolean limitTracking) {
        this.id = id;
        this.limitTracking = limitTracking;
    }

    public String getId() {
        return id;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitTracking;
    }
}
