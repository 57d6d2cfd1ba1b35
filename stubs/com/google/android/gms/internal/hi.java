/*
 * Stand-in for a Play services parcel type (Play services are not on this host): a pair of strings.
 * IntStringPairCreator writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.IntStringPairCreator;

public final class hi implements Parcelable {

    public static final Parcelable.Creator<hi> CREATOR = new Parcelable.Creator<hi>() {
        @Override
        public hi createFromParcel(Parcel in) {
            return new IntStringPairCreator().read(in);
        }

        @Override
        public hi[] newArray(int size) {
            return new hi[size];
        }
    };

    public final int ˊ;
    private final String first;
    private final String second;

    public hi(int versionCode, String first, String second) {
        this.ˊ = versionCode;
        this.first = first;
        this.second = second;
    }

    public String ˊ() {
        return this.first;
    }

    public String ˋ() {
        return this.second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        IntStringPairCreator.write(this, out, flags);
    }
}
