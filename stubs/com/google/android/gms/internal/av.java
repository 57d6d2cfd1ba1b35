// Stand-in for the Play-services search-ad settings parcel (not the real SDK): the colours and
// texts that an AdRequestConfig gives a request. It carries its own parcel layout.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritro.agent.AdRequestConfig;

public final class av implements Parcelable {
    public static final Creator CREATOR = new Creator();

    public final int ˊ;
    public final int ˋ;
    public final int ˎ;
    public final int ˏ;
    public final int ᐝ;
    public final int ʻ;
    public final int ʼ;
    public final int ʽ;
    public final int ͺ;
    public final String ι;
    public final int ʾ;
    public final String ʿ;
    public final int ˈ;
    public final int ˉ;
    public final String ˌ;

    public av(AdRequestConfig config) {
        this(1, config.backgroundColor, config.backgroundColor, config.gradientFromColor, config.gradientToColor,
                config.borderColor, config.borderThickness, config.borderType, config.callButtonType,
                config.fontFace, config.headerTextColor, config.headerText, config.descriptionTextColor,
                config.headerTextSize, config.query);
    }

    av(int version, int color1, int color2, int color3, int color4, int color5, int thickness, int type,
            int buttonType, String font, int color6, String header, int color7, int textSize, String query) {
        this.ˊ = version;
        this.ˋ = color1;
        this.ˎ = color2;
        this.ˏ = color3;
        this.ᐝ = color4;
        this.ʻ = color5;
        this.ʼ = thickness;
        this.ʽ = type;
        this.ͺ = buttonType;
        this.ι = font;
        this.ʾ = color6;
        this.ʿ = header;
        this.ˈ = color7;
        this.ˉ = textSize;
        this.ˌ = query;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(ˊ);
        p.writeInt(ˋ);
        p.writeInt(ˎ);
        p.writeInt(ˏ);
        p.writeInt(ᐝ);
        p.writeInt(ʻ);
        p.writeInt(ʼ);
        p.writeInt(ʽ);
        p.writeInt(ͺ);
        p.writeString(ι);
        p.writeInt(ʾ);
        p.writeString(ʿ);
        p.writeInt(ˈ);
        p.writeInt(ˉ);
        p.writeString(ˌ);
    }

    public static final class Creator implements Parcelable.Creator<av> {
        @Override
        public av createFromParcel(Parcel p) {
            return new av(p.readInt(), p.readInt(), p.readInt(), p.readInt(), p.readInt(), p.readInt(), p.readInt(),
                    p.readInt(), p.readInt(), p.readString(), p.readInt(), p.readString(), p.readInt(), p.readInt(),
                    p.readString());
        }

        @Override
        public av[] newArray(int size) {
            return new av[size];
        }
    }
}
