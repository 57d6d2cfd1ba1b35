/*
 * Converts com.google.android.gms.internal.jm objects to and from an Android Parcel as numbered
 * fields: an int from ˊ(), two strings and a typed list of jk items. writeToParcel writes fields 1
 * to 4 between beginObject and finishObject. readFromParcel reads field headers until the end
 * position recorded at the start, routes each by field id and skips ids it does not know. If
 * reading stops anywhere other than that end, it throws a ParcelReadException whose text comes
 * from decodeString with the end offset appended. createFromParcel and newArray are the
 * Parcelable.Creator entry points and delegate to the typed methods.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class IntStringListCreator implements Parcelable.Creator {

    private static int decodeKey = 78;

    // Rebuilds an obfuscated message from encodedBytes.
    private static String decodeString(int value, int position, int lengthAdjust) {
        // The output length grows by four bytes per unit of lengthAdjust. Each later byte is the
        // previous running value plus 7 minus the next source byte, truncated to its low eight
        // bits.
        byte[] decoded = new byte[26 + (lengthAdjust << 2)];
        int index = 0;
        value = 79 - (value * 3);
        position = 3 - (position * 2);
        byte[] source = encodedBytes;
        if (source == null) {
            value = decoded.length - 1 + -value + 7;
        }
        while (true) {
            decoded[index] = (byte) value;
            if (index == decoded.length - 1) {
                break;
            }
            value += -source[++position] + 7;
            ++index;
        }
        // The two-argument String constructor uses 0 as the high byte of every char, so each
        // stored byte becomes one char in the range 0 to 255.
        return new String(decoded, 0);
    }


    private static final byte[] encodedBytes = new byte[]
            {85, -83, -76, 121, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};


    public static void writeToParcel(com.google.android.gms.internal.jm source, Parcel parcel, int flags) {
        // The start value returned here must reach finishObject, so every field write has to stay
        // between these two calls.
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, source.ˊ());
        ParcelWriter.writeString(parcel, 2, source.ˊ, false);
        ParcelWriter.writeString(parcel, 3, source.ˋ, false);
        // Field 4 holds jk items, which readFromParcel rebuilds through jk.CREATOR, so the two
        // methods must agree on the item type.
        ParcelWriter.writeTypedList(parcel, 4, source.ˎ, false);
        ParcelWriter.finishObject(parcel, start);
    }

    public com.google.android.gms.internal.jm readFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        String secondString = null;
        int versionCode = 0;
        String firstString = null;
        // items starts as ArrayStrings.newList() rather than null, so a parcel without field 4
        // gets that list.
        ArrayList items = ArrayStrings.newList();

        // Fields may come in any order. A repeated id overwrites the earlier value, and ids other
        // than 1 to 4 are skipped so that extra fields do not stop the read.
        while(parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
            case 1:
                versionCode = ParcelReader.readInt(parcel, header);
                break;
            case 2:
                firstString = ParcelReader.readString(parcel, header);
                break;
            case 3:
                secondString = ParcelReader.readString(parcel, header);
                break;
            case 4:
                items = ParcelReader.readTypedList(parcel, header, com.google.android.gms.internal.jk.CREATOR);
                break;
            default:
                ParcelReader.skipField(parcel, header);
            }
        }

        // A position past end means a field overran the object's bounds, and the check rejects it
        // instead of returning a half-read object.
        if(parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelReadException(decodeString(encodedBytes[16] + 1, encodedBytes[16] + 1, encodedBytes[16] + 1).intern() + end, parcel);
        } else {
            // Any field absent from the parcel keeps its default here: 0 for the version, null for
            // each string and the starting list for items.
            return new com.google.android.gms.internal.jm(versionCode, firstString, secondString, items);
        }
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public com.google.android.gms.internal.jm[] createArray(int size) {
        return new com.google.android.gms.internal.jm[size];
    }
}
