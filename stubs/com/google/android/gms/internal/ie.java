/*
 * Stand-in for Play services' Plus moment data (sign-in is not rebuilt here): a moment's id, type
 * and start date, and the target and result items it names. The items stay in memory; the parcel
 * carries the strings.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.plus.model.moments.ItemScope;

public final class ie implements Parcelable {

    public static final Creator CREATOR = new Creator();

    private final String id;
    private final String type;
    private final String startDate;
    private final ItemScope target;
    private final ItemScope result;

    public ie(String id, String type, String startDate, ItemScope target, ItemScope result) {
        this.id = id;
        this.type = type;
        this.startDate = startDate;
        this.target = target;
        this.result = result;
    }

    /** The id. */
    public String ʻ() {
        return this.id;
    }

    /** The type. */
    public String ˈ() {
        return this.type;
    }

    /** The start date. */
    public String ـ() {
        return this.startDate;
    }

    /** The target item. */
    public ItemScope ˌ() {
        return this.target;
    }

    /** The result item. */
    public ItemScope ι() {
        return this.result;
    }

    /** Whether it has an id. */
    public boolean ʼ() {
        return this.id != null;
    }

    /** Whether it has a type. */
    public boolean ʿ() {
        return this.type != null;
    }

    /** Whether it has a start date. */
    public boolean ᐧ() {
        return this.startDate != null;
    }

    /** Whether it has a target. */
    public boolean ˉ() {
        return this.target != null;
    }

    /** Whether it has a result. */
    public boolean ˑ() {
        return this.result != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.id);
        out.writeString(this.type);
        out.writeString(this.startDate);
    }

    public static final class Creator implements Parcelable.Creator<ie> {
        public ie readFromParcel(Parcel in) {
            return new ie(in.readString(), in.readString(), in.readString(), null, null);
        }

        @Override
        public ie createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public ie[] newArray(int size) {
            return new ie[size];
        }
    }
}
