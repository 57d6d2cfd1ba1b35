/*
 * Stand-in for a Play services parcel type (Play services are not on this host): the payload of a versioned payload.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class fx implements Parcelable {

    public static final Parcelable.Creator<fx> CREATOR = new Parcelable.Creator<fx>() {
        @Override
        public fx createFromParcel(Parcel in) {
            return new fx(in.readInt());
        }

        @Override
        public fx[] newArray(int size) {
            return new fx[size];
        }
    };

    public final int ˊ;

    public fx(int versionCode) {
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
