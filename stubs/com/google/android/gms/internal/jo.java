/*
 * Stand-in for a Play services parcel type (Play services are not on this host): two labelled values.
 * NestedFieldsCreator writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.NestedFieldsCreator;

public final class jo implements Parcelable {

    public static final Parcelable.Creator<jo> CREATOR = new Parcelable.Creator<jo>() {
        @Override
        public jo createFromParcel(Parcel in) {
            return new NestedFieldsCreator().readFromParcel(in);
        }

        @Override
        public jo[] newArray(int size) {
            return new jo[size];
        }
    };

    public final String ˊ;
    public final jp ˋ;
    public final String ˎ;
    public final ju ˏ;
    private final int versionCode;

    public jo(int versionCode, String first, jp firstNested, String second, ju secondNested) {
        this.versionCode = versionCode;
        this.ˊ = first;
        this.ˋ = firstNested;
        this.ˎ = second;
        this.ˏ = secondNested;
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
        NestedFieldsCreator.writeToParcel(this, out, flags);
    }
}
