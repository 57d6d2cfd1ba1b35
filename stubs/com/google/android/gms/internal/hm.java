/*
 * Stand-in for a Play services parcel type (Play services are not on this host): a place type.
 * StringIntCreator writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.StringIntCreator;

public final class hm implements Parcelable {

    public static final Parcelable.Creator<hm> CREATOR = new Parcelable.Creator<hm>() {
        @Override
        public hm createFromParcel(Parcel in) {
            return new StringIntCreator().read(in);
        }

        @Override
        public hm[] newArray(int size) {
            return new hm[size];
        }
    };

    public final int ᓪ;
    public final String ᓫ;

    public hm(int versionCode, String value) {
        this.ᓪ = versionCode;
        this.ᓫ = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        StringIntCreator.write(this, out, flags);
    }
}
