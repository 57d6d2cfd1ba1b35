/*
 * Stand-in for Play services' Status (Play services are not on this host): a result code with an
 * optional message and resolution, parcelled as code, message, resolution.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.Result;

public final class Status implements Result, Parcelable {

    /** Success. */
    public static final Status ˊ = new Status(0);

    public static final Creator CREATOR = new Creator();

    private final int code;
    private final String message;
    private final PendingIntent resolution;

    public Status(int code) {
        this(code, null, null);
    }

    public Status(int code, String message, PendingIntent resolution) {
        this.code = code;
        this.message = message;
        this.resolution = resolution;
    }

    /** The status code; 0 is success. */
    public int ͺ() {
        return this.code;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.code);
        out.writeString(this.message);
        PendingIntent.writePendingIntentOrNullToParcel(this.resolution, out);
    }

    @Override
    public String toString() {
        return "Status{" + this.code + (this.message == null ? "" : ", " + this.message) + "}";
    }

    public static final class Creator implements Parcelable.Creator<Status> {
        public Status ˊ(Parcel in) {
            return new Status(in.readInt(), in.readString(), PendingIntent.readPendingIntentOrNullFromParcel(in));
        }

        @Override
        public Status createFromParcel(Parcel in) {
            return ˊ(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    }
}
