/*
 * Stand-in for a Play services parcel type (Play services are not on this host): the second value of a labelled pair.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ju implements Parcelable {

    public static final Parcelable.Creator<ju> CREATOR = new Parcelable.Creator<ju>() {
        @Override
        public ju createFromParcel(Parcel in) {
            return new ju(in.readInt());
        }

        @Override
        public ju[] newArray(int size) {
            return new ju[size];
        }
    };

    public final int ˊ;

    public ju(int versionCode) {
        this.ˊ = versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.ˊ);
    }
}
