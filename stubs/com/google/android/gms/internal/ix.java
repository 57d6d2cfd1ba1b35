/*
 * Stand-in for a Play services parcel type (Play services are not on this host): named byte blobs.
 * IxParcelCreator writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.IxParcelCreator;

public final class ix implements Parcelable {

    public static final Parcelable.Creator<ix> CREATOR = new Parcelable.Creator<ix>() {
        @Override
        public ix createFromParcel(Parcel in) {
            return new IxParcelCreator().readFromParcel(in);
        }

        @Override
        public ix[] newArray(int size) {
            return new ix[size];
        }
    };

    public final String[] ˊ;
    public final byte[][] ˋ;
    private final int versionCode;

    public ix(int versionCode, String[] strings, byte[][] blobs) {
        this.versionCode = versionCode;
        this.ˊ = strings;
        this.ˋ = blobs;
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
        IxParcelCreator.writeToParcel(this, out, flags);
    }
}
