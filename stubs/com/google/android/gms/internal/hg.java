/*
 * Stand-in for a Play services parcel type (Play services are not on this host): the record a timed record carries.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class hg implements Parcelable {

    public static final Parcelable.Creator<hg> CREATOR = new Parcelable.Creator<hg>() {
        @Override
        public hg createFromParcel(Parcel in) {
            return new hg(in.readInt());
        }

        @Override
        public hg[] newArray(int size) {
            return new hg[size];
        }
    };

    public final int ˊ;

    public hg(int versionCode) {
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
