/*
 * Stand-in for a Play services parcel type (Play services are not on this host): a country code.
 * CountrySpecificationCreator writes and reads it.
 */

package com.google.android.gms.identity.intents.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.CountrySpecificationCreator;

public final class CountrySpecification implements Parcelable {

    public static final Parcelable.Creator<CountrySpecification> CREATOR = new Parcelable.Creator<CountrySpecification>() {
        @Override
        public CountrySpecification createFromParcel(Parcel in) {
            return new CountrySpecificationCreator().readFromParcel(in);
        }

        @Override
        public CountrySpecification[] newArray(int size) {
            return new CountrySpecification[size];
        }
    };

    public final String ˊ;
    private final int versionCode;

    public CountrySpecification(int versionCode, String countryCode) {
        this.versionCode = versionCode;
        this.ˊ = countryCode;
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
        CountrySpecificationCreator.writeToParcel(this, out, flags);
    }
}
