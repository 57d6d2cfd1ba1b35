/*
 * Stand-in for a Play services parcel type (Play services are not on this host): a typed value.
 * MultiFieldCreator writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.MultiFieldCreator;

public final class jp implements Parcelable {

    public static final Parcelable.Creator<jp> CREATOR = new Parcelable.Creator<jp>() {
        @Override
        public jp createFromParcel(Parcel in) {
            return new MultiFieldCreator().readFromParcel(in);
        }

        @Override
        public jp[] newArray(int size) {
            return new jp[size];
        }
    };

    public final int ˊ;
    public final String ˋ;
    public final double ˎ;
    public final String ˏ;
    public final long ᐝ;
    public final int ʻ;
    private final int versionCode;

    public jp(int versionCode, int type, String first, double amount, String second, long time, int extra) {
        this.versionCode = versionCode;
        this.ˊ = type;
        this.ˋ = first;
        this.ˎ = amount;
        this.ˏ = second;
        this.ᐝ = time;
        this.ʻ = extra;
    }

    public int ˊ() {
        return this.versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        MultiFieldCreator.writeToParcel(this, out, flags);
    }
}
