/*
 * Stand-in for a Play services parcel type (Play services are not on this host): a versioned payload.
 * FvParcelCreator writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.FvParcelCreator;

public final class fv implements Parcelable {

    public static final Parcelable.Creator<fv> CREATOR = new Parcelable.Creator<fv>() {
        @Override
        public fv createFromParcel(Parcel in) {
            return new FvParcelCreator().readFromParcel(in);
        }

        @Override
        public fv[] newArray(int size) {
            return new fv[size];
        }
    };

    private final int versionCode;
    private final fx payload;

    public fv(int versionCode, fx payload) {
        this.versionCode = versionCode;
        this.payload = payload;
    }

    public int ˊ() {
        return this.versionCode;
    }

    public fx ˋ() {
        return this.payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        FvParcelCreator.writeToParcel(this, out, flags);
    }
}
