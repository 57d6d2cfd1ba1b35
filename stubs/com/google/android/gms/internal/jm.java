/*
 * Stand-in for a Play services parcel type (Play services are not on this host): two strings and a list of pairs.
 * IntStringListCreator writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

import com.norritro.agent.IntStringListCreator;

public final class jm implements Parcelable {

    public static final Parcelable.Creator<jm> CREATOR = new Parcelable.Creator<jm>() {
        @Override
        public jm createFromParcel(Parcel in) {
            return new IntStringListCreator().readFromParcel(in);
        }

        @Override
        public jm[] newArray(int size) {
            return new jm[size];
        }
    };

    public final String ˊ;
    public final String ˋ;
    public final ArrayList<jk> ˎ;
    private final int versionCode;

    public jm(int versionCode, String first, String second, ArrayList<jk> items) {
        this.versionCode = versionCode;
        this.ˊ = first;
        this.ˋ = second;
        this.ˎ = items;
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
        IntStringListCreator.writeToParcel(this, out, flags);
    }
}
