/*
 * Stand-in for a Play services parcel type (Play services are not on this host): the countries an address may lie in.
 * UserAddressRequestCreator writes and reads it.
 */

package com.google.android.gms.identity.intents;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.identity.intents.model.CountrySpecification;
import java.util.ArrayList;

import com.norritro.agent.UserAddressRequestCreator;

public final class UserAddressRequest implements Parcelable {

    public static final Parcelable.Creator<UserAddressRequest> CREATOR = new Parcelable.Creator<UserAddressRequest>() {
        @Override
        public UserAddressRequest createFromParcel(Parcel in) {
            return new UserAddressRequestCreator().readFromParcel(in);
        }

        @Override
        public UserAddressRequest[] newArray(int size) {
            return new UserAddressRequest[size];
        }
    };

    public final ArrayList<CountrySpecification> ˊ;
    private final int versionCode;

    public UserAddressRequest(int versionCode, ArrayList<CountrySpecification> countries) {
        this.versionCode = versionCode;
        this.ˊ = countries;
    }

    public int ˋ() {
        return this.versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        UserAddressRequestCreator.writeToParcel(this, out, flags);
    }
}
