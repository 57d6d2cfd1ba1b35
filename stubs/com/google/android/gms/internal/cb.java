// Stand-in for the Play-services ad click-intent parcel (not the real SDK): what IntentLauncher
// starts, parcelled by the tree's AdInfoCreator.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.AdInfoCreator;

public final class cb implements Parcelable {
    public static final Creator CREATOR = new Creator();

    public final int ˊ;
    public final String ˋ;
    /** The URL to open. */
    public final String ˎ;
    /** Its MIME type, or empty. */
    public final String ˏ;
    /** The package to open it in, or empty. */
    public final String ᐝ;
    /** The component, as package and class, or empty. */
    public final String ʻ;
    public final String ʼ;
    public final String ʽ;

    public cb(String action, String url, String mimeType, String packageName, String componentName,
            String flags, String extras) {
        this(1, action, url, mimeType, packageName, componentName, flags, extras);
    }

    public cb(int version, String action, String url, String mimeType, String packageName,
            String componentName, String flags, String extras) {
        this.ˊ = version;
        this.ˋ = action;
        this.ˎ = url;
        this.ˏ = mimeType;
        this.ᐝ = packageName;
        this.ʻ = componentName;
        this.ʼ = flags;
        this.ʽ = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        AdInfoCreator.writeToParcel(this, parcel, flags);
    }

    public static final class Creator extends AdInfoCreator {
        public cb ˊ(Parcel parcel) {
            return readFromParcel(parcel);
        }
    }
}
