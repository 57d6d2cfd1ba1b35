// Stand-in for the Play-services SDK version parcel (not the real SDK), parcelled by the tree's
// ResultCreator.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.ResultCreator;

public final class dx implements Parcelable {
    public static final Creator CREATOR = new Creator();

    public final int ˊ;
    /** The SDK's version name, also sent as the user agent of its fetches. */
    public final String ˋ;
    public final int ˎ;
    public final int ˏ;
    /** True when the ad web views run in this process. */
    public final boolean ᐝ;

    public dx(int version, int clientVersion, boolean local) {
        this(1, "sdk-a-v" + version + "." + clientVersion + "." + (local ? "0" : "1"), version, clientVersion, local);
    }

    public dx(int versionCode, String name, int version, int clientVersion, boolean local) {
        this.ˊ = versionCode;
        this.ˋ = name;
        this.ˎ = version;
        this.ˏ = clientVersion;
        this.ᐝ = local;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ResultCreator.writeToParcel(this, parcel, flags);
    }

    public static final class Creator extends ResultCreator {
        public dx ˊ(Parcel parcel) {
            return readFromParcel(parcel);
        }
    }
}
