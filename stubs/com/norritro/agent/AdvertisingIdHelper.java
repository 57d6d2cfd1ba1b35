/*
 * Stand-in for Play services' advertising-id client (an ad service, not rebuilt here): it checks
 * the thread and Play services as the real one does, and with Play services present reports that
 * the ad-id service can't be reached.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;

public final class AdvertisingIdHelper {

    private AdvertisingIdHelper() {
    }

    public static AdvertisingInfo getAdvertisingInfo(Context context)
            throws IOException, ResolvableException, ErrorCodeException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        int code = PlayServicesChecker.checkAvailability(context);
        if (PlayServicesChecker.isUserRecoverable(code)) {
            throw new ResolvableException(code, "Play services not available",
                    PlayServicesChecker.getResolutionIntent(code));
        }
        if (code != 0) {
            throw new ErrorCodeException(code);
        }
        throw new IOException("The advertising id service can't be reached");
    }

    /** An advertising id and whether the user limits ad tracking. */
    public static final class AdvertisingInfo {
        private final String advertisingId;
        private final boolean limitTracking;

        public AdvertisingInfo(String advertisingId, boolean limitTracking) {
            this.advertisingId = advertisingId;
            this.limitTracking = limitTracking;
        }

        public String getAdvertisingId() {
            return this.advertisingId;
        }

        public boolean isLimitTracking() {
            return this.limitTracking;
        }
    }
}
