// Stand-in for the Play-services ad response parcel (not the real SDK): what an ad fetch answers.
// It carries its own parcel layout, since the tree has no creator for it.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class cz implements Parcelable {
    public static final Creator CREATOR = new Creator();

    public final int ˊ;
    /** The creative's URL. */
    public final String ˋ;
    /** The creative's body. */
    public final String ˎ;
    public final List<String> ˏ;
    /** -2 for an HTML creative, -3 for one to load by URL, else an error code. */
    public final int ᐝ;
    public final List<String> ʻ;
    public final long ʼ;
    /** True for a mediation waterfall. */
    public final boolean ʽ;
    public final long ͺ;
    public final List<String> ι;
    public final long ʾ;
    public final int ʿ;
    /** The size the creative fits, as width x height. */
    public final String ˈ;
    public final long ˉ;
    public final String ˌ;
    /** True for a script tag that must draw something. */
    public final boolean ˍ;
    /** The URL the script tag passes back on when it has no ad. */
    public final String ˑ;
    /** Extra values, as JSON. */
    public final String ـ;

    public cz(int errorCode) {
        this(errorCode, -1L);
    }

    public cz(int errorCode, long interstitialTimeout) {
        this(3, null, null, null, errorCode, null, -1L, false, -1L, null, interstitialTimeout, -1, null, -1L,
                null, false, null, null);
    }

    public cz(String url, String body, List<String> clickUrls, List<String> impressionUrls, long refresh,
            boolean mediation, long mediationCacheTime, List<String> manualUrls, long interstitialTimeout,
            int orientation, String size, long requestTime, String extra, String json) {
        this(3, url, body, clickUrls, -2, impressionUrls, refresh, mediation, mediationCacheTime, manualUrls,
                interstitialTimeout, orientation, size, requestTime, extra, false, null, json);
    }

    public cz(String url, String body, List<String> clickUrls, List<String> impressionUrls, long refresh,
            boolean mediation, long mediationCacheTime, List<String> manualUrls, long interstitialTimeout,
            int orientation, String size, long requestTime, String extra, boolean scriptTag, String passbackUrl,
            String json) {
        this(3, url, body, clickUrls, -2, impressionUrls, refresh, mediation, mediationCacheTime, manualUrls,
                interstitialTimeout, orientation, size, requestTime, extra, scriptTag, passbackUrl, json);
    }

    public cz(int version, String url, String body, List<String> clickUrls, int errorCode, List<String> impressionUrls,
            long refresh, boolean mediation, long mediationCacheTime, List<String> manualUrls,
            long interstitialTimeout, int orientation, String size, long requestTime, String extra,
            boolean scriptTag, String passbackUrl, String json) {
        this.ˊ = version;
        this.ˋ = url;
        this.ˎ = body;
        this.ˏ = clickUrls;
        this.ᐝ = errorCode;
        this.ʻ = impressionUrls;
        this.ʼ = refresh;
        this.ʽ = mediation;
        this.ͺ = mediationCacheTime;
        this.ι = manualUrls;
        this.ʾ = interstitialTimeout;
        this.ʿ = orientation;
        this.ˈ = size;
        this.ˉ = requestTime;
        this.ˌ = extra;
        this.ˍ = scriptTag;
        this.ˑ = passbackUrl;
        this.ـ = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ˊ);
        parcel.writeString(ˋ);
        parcel.writeString(ˎ);
        parcel.writeStringList(ˏ);
        parcel.writeInt(ᐝ);
        parcel.writeStringList(ʻ);
        parcel.writeLong(ʼ);
        parcel.writeInt(ʽ ? 1 : 0);
        parcel.writeLong(ͺ);
        parcel.writeStringList(ι);
        parcel.writeLong(ʾ);
        parcel.writeInt(ʿ);
        parcel.writeString(ˈ);
        parcel.writeLong(ˉ);
        parcel.writeString(ˌ);
        parcel.writeInt(ˍ ? 1 : 0);
        parcel.writeString(ˑ);
        parcel.writeString(ـ);
    }

    public static final class Creator implements Parcelable.Creator<cz> {
        public cz ˊ(Parcel p) {
            return new cz(p.readInt(), p.readString(), p.readString(), p.createStringArrayList(), p.readInt(),
                    p.createStringArrayList(), p.readLong(), p.readInt() != 0, p.readLong(),
                    p.createStringArrayList(), p.readLong(), p.readInt(), p.readString(), p.readLong(),
                    p.readString(), p.readInt() != 0, p.readString(), p.readString());
        }

        @Override
        public cz createFromParcel(Parcel parcel) {
            return ˊ(parcel);
        }

        @Override
        public cz[] newArray(int size) {
            return new cz[size];
        }
    }
}
