/*
 * Stand-in for a Play services parcel type (Play services are not on this host): a parcel of data with its log.
 * GgCreator writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.GgCreator;

public final class gg implements Parcelable {

    public static final Parcelable.Creator<gg> CREATOR = new Parcelable.Creator<gg>() {
        @Override
        public gg createFromParcel(Parcel in) {
            return new GgCreator().readResult(in);
        }

        @Override
        public gg[] newArray(int size) {
            return new gg[size];
        }
    };

    private final int versionCode;
    private final Parcel data;
    private final gd log;

    public gg(int versionCode, Parcel data, gd log) {
        this.versionCode = versionCode;
        this.data = data;
        this.log = log;
    }

    public int ˏ() {
        return this.versionCode;
    }

    public Parcel ᐝ() {
        return this.data;
    }

    public gd ʻ() {
        return this.log;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        GgCreator.writeToParcel(this, out, flags);
    }
}
