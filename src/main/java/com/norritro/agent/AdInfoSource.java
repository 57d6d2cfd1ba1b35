package com.norritro.agent;

/**
 * Reads the device's advertising id.
 */
public interface AdInfoSource {

    /** The id and its tracking choice, or null when they can't be read. */
    AdInfo getAdvertisingInfo();
}
