// Stand-in for the Play-services ad request parcel (not the real SDK): the targeting of one
// request, parcelled by the tree's ParcelableRequestCreator.
package com.google.android.gms.internal;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.ParcelableRequestCreator;

import java.util.List;

public final class ah implements Parcelable {
    public static final Creator CREATOR = new Creator();

    public final int ˊ;
    public final long ˋ;
    public final Bundle ˎ;
    public final int ˏ;
    public final List<String> ᐝ;
    public final boolean ʻ;
    public final int ʼ;
    public final boolean ʽ;
    public final String ͺ;
    public final av ι;
    public final Location ʾ;
    public final String ʿ;

    public ah(int version, long birthday, Bundle extras, int gender, List<String> keywords,
            boolean testDevice, int childDirected, boolean testMode, String requestAgent,
            av searchParams, Location location, String contentUrl) {
        this.ˊ = version;
        this.ˋ = birthday;
        this.ˎ = extras;
        this.ˏ = gender;
        this.ᐝ = keywords;
        this.ʻ = testDevice;
        this.ʼ = childDirected;
        this.ʽ = testMode;
        this.ͺ = requestAgent;
        this.ι = searchParams;
        this.ʾ = location;
        this.ʿ = contentUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelableRequestCreator.writeRequest(this, parcel, flags);
    }

    public static final class Creator extends ParcelableRequestCreator {
        public ah ˊ(Parcel parcel) {
            return readRequest(parcel);
        }
    }
}
