/*
 * Converts com.google.android.gms.internal.jo objects to and from an Android Parcel as five
 * numbered fields: an int from ˊ(), a string, a nested jp, a string and a nested ju. The nested
 * objects are written with writeParcelable and rebuilt through jp.CREATOR and ju.CREATOR, so their
 * formats come from those creators. readFromParcel walks the headers up to the recorded end and
 * skips unknown ids. It throws ParcelReadException when the position ends anywhere other than the
 * end.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class NestedFieldsCreator implements Parcelable.Creator {

    // Rebuilds an obfuscated message from encodedBytes.
    private static String decodeString(int lengthAdjust, int position, int value) {
        // The parameters come in a different order from the sibling creators: the first one sets
        // the length, at three bytes per unit, and the last one seeds the starting value, scaled
        // by 4.
        byte[] decoded = new byte[26 + (lengthAdjust * 3)];
        int index = 0;
        value = 79 - (value << 2);
        position = 3 - (position * 3);
        byte[] source = encodedBytes;
        if (source == null) {
            value = value + -position + 7;
        }
        while (true) {
            decoded[index] = (byte) value;
            if (index == decoded.length - 1) {
                break;
            }
            // position is pre-incremented, so each read uses the byte after the last one read. The
            // running value adds 7 minus that byte.
            value += -source[++position] + 7;
            ++index;
        }
        return new String(decoded, 0);
    }

    private static int decodeKey = 207;

    private static final byte[] encodedBytes = new byte[]{63, -22, 15, -50, -32, 24, -6, 7,
            20, 11, 4, 75, -58, -4, 7, 4,
            -1, 25, 8, 75, -76, 17, -10, 28,
            76, -62, -2, 17, 46};


    public static void writeToParcel(com.google.android.gms.internal.jo source, Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, source.ˊ());
        ParcelWriter.writeString(parcel, 2, source.ˊ, false);
        // The caller's flags are passed down, so the nested jp is written with the same flags as
        // the outer object, and likewise the ju at id 5.
        ParcelWriter.writeParcelable(parcel, 3, source.ˋ, flags, false);
        ParcelWriter.writeString(parcel, 4, source.ˎ, false);
        ParcelWriter.writeParcelable(parcel, 5, source.ˏ, flags, false);
        ParcelWriter.finishObject(parcel, start);
    }

    public com.google.android.gms.internal.jo readFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        int versionCode = 0;
        String firstString = null;
        // Both nested objects default to null, so a parcel missing id 3 or id 5 gives a null
        // argument to the jo constructor.
        com.google.android.gms.internal.jp firstNested = null;
        String secondString = null;
        com.google.android.gms.internal.ju secondNested = null;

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
                // readParcelable hands this field's bytes to jp.CREATOR. Any change to jp's format
                // must keep that creator and the writer in step.
                firstNested = ParcelReader.readParcelable(parcel, header, com.google.android.gms.internal.jp.CREATOR);
                break;
            case 4:
                secondString = ParcelReader.readString(parcel, header);
                break;
            case 5:
                secondNested = ParcelReader.readParcelable(parcel, header, com.google.android.gms.internal.ju.CREATOR);
                break;
            default:
                ParcelReader.skipField(parcel, header);
            }
        }

        // A nested read that consumes more than its field allows pushes the position past end and
        // triggers this exception.
        if(parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelReadException(decodeString(encodedBytes[16] + 1, encodedBytes[16] + 1, encodedBytes[16] + 1).intern() + end, parcel);
        } else {
            // Arguments follow field order, and the two nested objects sit at positions three and
            // five.
            return new com.google.android.gms.internal.jo(versionCode, firstString, firstNested, secondString, secondNested);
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

    public com.google.android.gms.internal.jo[] createArray(int size) {
        return new com.google.android.gms.internal.jo[size];
    }
}
