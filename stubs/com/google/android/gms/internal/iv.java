/*
 * Stand-in for a Play services parcel type (Play services are not on this host): a list of ints.
 * IvParcelCreator writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.IvParcelCreator;

public final class iv implements Parcelable {

    public static final Parcelable.Creator<iv> CREATOR = new Parcelable.Creator<iv>() {
        @Override
        public iv createFromParcel(Parcel in) {
            return new IvParcelCreator().readFromParcel(in);
        }

        @Override
        public iv[] newArray(int size) {
            return new iv[size];
        }
    };

    public final int[] ˊ;
    private final int versionCode;

    public iv(int versionCode, int[] values) {
        this.versionCode = versionCode;
        this.ˊ = values;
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
        IvParcelCreator.writeToParcel(this, out, flags);
    }
}
