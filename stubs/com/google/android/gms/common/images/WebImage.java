/*
 * Stand-in for a Play services parcel type (Play services are not on this host): an image at a URL.
 * WebImageCreator writes and reads it.
 */

package com.google.android.gms.common.images;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.WebImageCreator;

public final class WebImage implements Parcelable {

    public static final Parcelable.Creator<WebImage> CREATOR = new Parcelable.Creator<WebImage>() {
        @Override
        public WebImage createFromParcel(Parcel in) {
            return new WebImageCreator().readFromParcel(in);
        }

        @Override
        public WebImage[] newArray(int size) {
            return new WebImage[size];
        }
    };

    private final int versionCode;
    private final Uri url;
    private final int width;
    private final int height;

    public WebImage(int versionCode, Uri url, int width, int height) {
        this.versionCode = versionCode;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public int ˊ() {
        return this.versionCode;
    }

    public Uri ˋ() {
        return this.url;
    }

    public int ˎ() {
        return this.width;
    }

    public int ˏ() {
        return this.height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        WebImageCreator.writeToParcel(this, out, flags);
    }
}
