// Stand-in for the Play-services ad size parcel (not the real SDK): the sizes an ad slot accepts,
// parcelled by the tree's AdSizeCreator.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.norritro.agent.AdSize;
import com.norritro.agent.AdSizeCreator;
import com.norritro.agent.AdSizeFactory;

public final class ak implements Parcelable {
    public static final Creator CREATOR = new Creator();

    public final int ˊ;
    public final String ˋ;
    public final int ˎ;
    public final int ˏ;
    public final boolean ᐝ;
    public final int ʻ;
    public final int ʼ;
    public final ak[] ʽ;

    /** A full-screen size, as an interstitial or a hidden web view uses. */
    public ak() {
        this(2, "interstitial", 0, 0, true, 0, 0, null);
    }

    public ak(Context context, AdSize size) {
        this(context, new AdSize[]{size});
    }

    /** The first size is this one; all of them are its children. */
    public ak(Context context, AdSize[] sizes) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        AdSize size = sizes[0];
        this.ˊ = 2;
        this.ᐝ = false;
        this.ʻ = size.getWidth();
        this.ˎ = size.getHeight();
        this.ʼ = size.getWidthInPixels(context);
        this.ˏ = size.getHeightInPixels(context);
        this.ˋ = size.toString();
        if (sizes.length > 1) {
            this.ʽ = new ak[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                this.ʽ[i] = new ak(context, new AdSize[]{sizes[i]});
            }
        } else {
            this.ʽ = null;
        }
    }

    /** The chosen size among the given ones. */
    public ak(ak size, ak[] sizes) {
        this(2, size.ˋ, size.ˎ, size.ˏ, size.ᐝ, size.ʻ, size.ʼ, sizes);
    }

    public ak(int version, String format, int height, int heightPixels, boolean fullScreen, int width,
            int widthPixels, ak[] children) {
        this.ˊ = version;
        this.ˋ = format;
        this.ˎ = height;
        this.ˏ = heightPixels;
        this.ᐝ = fullScreen;
        this.ʻ = width;
        this.ʼ = widthPixels;
        this.ʽ = children;
    }

    /** The public size that this parcel describes. */
    public AdSize ˊ() {
        return AdSizeFactory.create(this.ʻ, this.ˎ, this.ˋ);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        AdSizeCreator.writeSize(this, parcel, flags);
    }

    public static final class Creator extends AdSizeCreator {
        public ak ˊ(Parcel parcel) {
            return readSize(parcel);
        }
    }
}
