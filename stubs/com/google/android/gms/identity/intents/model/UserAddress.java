/*
 * Stand-in for a Play services parcel type (Play services are not on this host): a postal address.
 * UserAddressCreator writes and reads it.
 */

package com.google.android.gms.identity.intents.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.UserAddressCreator;

public final class UserAddress implements Parcelable {

    public static final Parcelable.Creator<UserAddress> CREATOR = new Parcelable.Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel in) {
            return new UserAddressCreator().readFromParcel(in);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };

    public final String ˊ;
    public final String ˋ;
    public final String ˎ;
    public final String ˏ;
    public final String ᐝ;
    public final String ʻ;
    public final String ʼ;
    public final String ʽ;
    public final String ͺ;
    public final String ι;
    public final String ʾ;
    public final String ʿ;
    public final boolean ˈ;
    public final String ˉ;
    public final String ˌ;
    private final int versionCode;

    public UserAddress(int versionCode, String name, String address1, String address2, String address3, String address4, String address5, String administrativeArea, String locality, String countryCode, String postalCode, String sortingCode, String phoneNumber, boolean isPostBox, String companyName, String emailAddress) {
        this.versionCode = versionCode;
        this.ˊ = name;
        this.ˋ = address1;
        this.ˎ = address2;
        this.ˏ = address3;
        this.ᐝ = address4;
        this.ʻ = address5;
        this.ʼ = administrativeArea;
        this.ʽ = locality;
        this.ͺ = countryCode;
        this.ι = postalCode;
        this.ʾ = sortingCode;
        this.ʿ = phoneNumber;
        this.ˈ = isPostBox;
        this.ˉ = companyName;
        this.ˌ = emailAddress;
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
        UserAddressCreator.writeToParcel(this, out, flags);
    }
}
