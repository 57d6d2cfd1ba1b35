/*
 * Stand-in for a Play services parcel type (Play services are not on this host): a timed record.
 * ComplexRecordCreator writes and reads it.
 */

package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.ComplexRecordCreator;

public final class hk implements Parcelable {

    public static final Parcelable.Creator<hk> CREATOR = new Parcelable.Creator<hk>() {
        @Override
        public hk createFromParcel(Parcel in) {
            return new ComplexRecordCreator().read(in);
        }

        @Override
        public hk[] newArray(int size) {
            return new hk[size];
        }
    };

    public final int ˋ;
    private final hg record;
    private final long time;
    private final int kind;

    public hk(int versionCode, hg record, long time, int kind) {
        this.ˋ = versionCode;
        this.record = record;
        this.time = time;
        this.kind = kind;
    }

    /** The interval a record has when it names none: an hour. */
    public static final long ˊ = 60 * 60 * 1000L;

    public hg ˊ() {
        return this.record;
    }

    public long ˋ() {
        return this.time;
    }

    public int ˎ() {
        return this.kind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ComplexRecordCreator.write(this, out, flags);
    }
}
