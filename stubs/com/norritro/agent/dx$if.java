// Stand-in for the Play-services advertising-id answer that AdIdProvider reads by reflection
// (not the real SDK). A top-level class may carry this name.
package com.norritro.agent;

public final class dx$if {
    private final AdvertisingIdHelper.AdvertisingInfo info;

    dx$if(AdvertisingIdHelper.AdvertisingInfo info) {
        this.info = info;
    }

    public String getId() {
        return info.getAdvertisingId();
    }

    public boolean isLimitAdTrackingEnabled() {
        return info.isLimitTracking();
    }
}
