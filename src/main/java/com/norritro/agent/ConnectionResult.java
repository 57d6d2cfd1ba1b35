package com.norritro.agent;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * The outcome of a connection attempt: 0 is success; 13 error, 14 timeout, 15 interrupted; the
 * Play services codes (1 to 3) come from PlayServicesChecker. A resolution can fix the failure.
 */
public final class ConnectionResult {

    public static final ConnectionResult SUCCESS = new ConnectionResult(0, null);

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public PendingIntent getResolution() {
        return this.resolution;
    }

    public boolean isSuccess() {
        return this.errorCode == 0;
    }

    public boolean hasResolution() {
        return this.errorCode != 0 && this.resolution != null;
    }

    public void startResolution(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(this.resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public String toString() {
        return "ConnectionResult{" + this.errorCode + ", " + this.resolution + "}";
    }
}
