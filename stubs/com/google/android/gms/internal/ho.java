/*
 * Stand-in for a Play services parcel type (Play services are not on this host): a place.
 * PlaceCreator writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;

import com.norritro.agent.PlaceCreator;

public final class ho implements Parcelable {

    public static final Parcelable.Creator<ho> CREATOR = new Parcelable.Creator<ho>() {
        @Override
        public ho createFromParcel(Parcel in) {
            return new PlaceCreator().read(in);
        }

        @Override
        public ho[] newArray(int size) {
            return new ho[size];
        }
    };

    public final int ˊ;
    private final String id;
    private final LatLng latLng;
    private final String name;
    private final ArrayList<hm> types;
    private final String address;
    private final String phone;

    public ho(int versionCode, String id, LatLng latLng, String name, ArrayList<hm> types, String address, String phone) {
        this.ˊ = versionCode;
        this.id = id;
        this.latLng = latLng;
        this.name = name;
        this.types = types;
        this.address = address;
        this.phone = phone;
    }

    public String ˊ() {
        return this.id;
    }

    public LatLng ˋ() {
        return this.latLng;
    }

    public String ˎ() {
        return this.name;
    }

    public ArrayList<hm> ˏ() {
        return this.types;
    }

    public String ᐝ() {
        return this.address;
    }

    public String ʻ() {
        return this.phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        PlaceCreator.write(this, out, flags);
    }
}
