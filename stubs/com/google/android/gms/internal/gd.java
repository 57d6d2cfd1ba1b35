/*
 * Stand-in for a Play services parcel type (Play services are not on this host): the log that comes with a parcel of data.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class gd implements Parcelable {

    public static final Parcelable.Creator<gd> CREATOR = new Parcelable.Creator<gd>() {
        @Override
        public gd createFromParcel(Parcel in) {
            return new gd(in.readInt());
        }

        @Override
        public gd[] newArray(int size) {
            return new gd[size];
        }
    };

    public final int ˊ;

    public gd(int versionCode) {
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
