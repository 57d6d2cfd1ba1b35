/*
 * Stand-in for a Play services parcel type (Play services are not on this host): an account name with its locale.
 * StringPairCreator writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Locale;

import com.norritro.agent.StringPairCreator;

public final class hs implements Parcelable {

    public static final Parcelable.Creator<hs> CREATOR = new Parcelable.Creator<hs>() {
        @Override
        public hs createFromParcel(Parcel in) {
            return new StringPairCreator().read(in);
        }

        @Override
        public hs[] newArray(int size) {
            return new hs[size];
        }
    };

    public final int ˊ;
    public final String ˋ;
    public final String ˎ;

    public hs(int versionCode, String accountName, String locale) {
        this.ˊ = versionCode;
        this.ˋ = accountName;
        this.ˎ = locale;
    }

    public hs(String accountName, Locale locale) {
        this(1, accountName, locale.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        StringPairCreator.write(this, out, flags);
    }
}
