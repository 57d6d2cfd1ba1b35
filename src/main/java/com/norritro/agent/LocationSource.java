package com.norritro.agent;

import android.location.Location;

/**
 * Gives an ad request the device's location.
 */
public interface LocationSource {

    /** Stops any location updates that are running. */
    void stop();

    /** The location, waiting at most the given time for it; null when there is none. */
    Location getLocation(long timeoutMillis);
}
