package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A string out-parameter of a proxy call: the agent sets it, the caller reads it.
 */
public class ParcelableString implements Parcelable {
    private String text;

    public ParcelableString() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(text);
    }

    public static final Creator<ParcelableString> CREATOR = new Creator<ParcelableString>() {
        @Override
        public ParcelableString createFromParcel(Parcel in) {
            ParcelableString result = new ParcelableString();
            result.text = in.readString();
            return result;
        }

        @Override
        public ParcelableString[] newArray(int size) {
            return new ParcelableString[size];
        }
    };
}
