/*
 * Stand-in for a Play services parcel type (Play services are not on this host): a pair of strings.
 * IntStringPairCreator2 writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.IntStringPairCreator2;

public final class jk implements Parcelable {

    public static final Parcelable.Creator<jk> CREATOR = new Parcelable.Creator<jk>() {
        @Override
        public jk createFromParcel(Parcel in) {
            return new IntStringPairCreator2().readFromParcel(in);
        }

        @Override
        public jk[] newArray(int size) {
            return new jk[size];
        }
    };

    public final String ˊ;
    public final String ˋ;
    private final int versionCode;

    public jk(int versionCode, String first, String second) {
        this.versionCode = versionCode;
        this.ˊ = first;
        this.ˋ = second;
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
        IntStringPairCreator2.writeToParcel(this, out, flags);
    }
}
