// Stand-in for the Play-services ad request envelope (not the real SDK): what an ad fetch sends,
// parcelled by the tree's AdRequestParcelCreator.
package com.google.android.gms.internal;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.AdRequestParcelCreator;

public final class cx implements Parcelable {
    public static final Creator CREATOR = new Creator();

    public final int ˊ;
    public final Bundle ˋ;
    public final ah ˎ;
    public final ak ˏ;
    public final String ᐝ;
    public final ApplicationInfo ʻ;
    public final PackageInfo ʼ;
    public final String ʽ;
    public final String ͺ;
    public final String ι;
    public final dx ʾ;
    public final Bundle ʿ;

    /** A request from its parts and the signals collected for it. */
    public cx(if_ parts, String signals) {
        this(2, parts.ˋ, parts.ˎ, parts.ˏ, parts.ᐝ, parts.ʻ, parts.ʼ, parts.ʽ, parts.ͺ, parts.ι, parts.ʾ,
                new Bundle());
        this.ʿ.putString("signals", signals);
    }

    public cx(int version, Bundle extras, ah request, ak size, String slotName,
            ApplicationInfo applicationInfo, PackageInfo packageInfo, String sessionId, String adUnitId,
            String requestId, dx versionInfo, Bundle signals) {
        this.ˊ = version;
        this.ˋ = extras;
        this.ˎ = request;
        this.ˏ = size;
        this.ᐝ = slotName;
        this.ʻ = applicationInfo;
        this.ʼ = packageInfo;
        this.ʽ = sessionId;
        this.ͺ = adUnitId;
        this.ι = requestId;
        this.ʾ = versionInfo;
        this.ʿ = signals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        AdRequestParcelCreator.writeToParcel(this, parcel, flags);
    }

    public static final class Creator extends AdRequestParcelCreator {
        public cx ˊ(Parcel parcel) {
            return readFromParcel(parcel);
        }
    }

    /** The parts of a request that its sender knows before the signals are collected. */
    public static final class if_ {
        public final Bundle ˋ;
        public final ah ˎ;
        public final ak ˏ;
        public final String ᐝ;
        public final ApplicationInfo ʻ;
        public final PackageInfo ʼ;
        public final String ʽ;
        public final String ͺ;
        public final String ι;
        public final dx ʾ;

        public if_(Bundle extras, ah request, ak size, String slotName, ApplicationInfo applicationInfo,
                PackageInfo packageInfo, String sessionId, String adUnitId, String requestId, dx versionInfo) {
            this.ˋ = extras;
            this.ˎ = request;
            this.ˏ = size;
            this.ᐝ = slotName;
            this.ʻ = applicationInfo;
            this.ʼ = packageInfo;
            this.ʽ = sessionId;
            this.ͺ = adUnitId;
            this.ι = requestId;
            this.ʾ = versionInfo;
        }
    }
}
