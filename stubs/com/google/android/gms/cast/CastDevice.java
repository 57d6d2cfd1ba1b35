/*
 * Stand-in for Play services' Cast device (the device is not rebuilt here): its id, which the
 * session client puts into the bundle it sends to the Cast service.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

public final class CastDevice {

    private final String deviceId;

    public CastDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    public void putInBundle(Bundle bundle) {
        bundle.putString("castDevice", this.deviceId);
    }
}
