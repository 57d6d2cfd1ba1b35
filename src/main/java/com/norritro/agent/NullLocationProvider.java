package com.norritro.agent;

import android.location.Location;

/**
 * A location source that never knows the location.
 */
public final class NullLocationProvider implements LocationSource {

    @Override
    public void stop() {
    }

    @Override
    public Location getLocation(long timeoutMillis) {
        return null;
    }
}
