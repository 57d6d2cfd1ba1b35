/*
 * Converts com.google.android.gms.internal.jp objects to and from an Android Parcel as seven
 * numbered fields: an int from ˊ(), an int, a string, a double, a string, a long and a trailing
 * int. writeToParcel writes ids 1 to 7 in order between beginObject and finishObject.
 * readFromParcel scans headers up to the recorded end, reading each id with the reader that
 * matches its type and skipping unknown ids. If the position does not land exactly on the end, it
 * throws ParcelReadException with a decodeString message plus the end offset. The Creator methods
 * delegate to the typed versions.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiFieldCreator implements Parcelable.Creator {

    private static int decodeKey = 183;

    // Rebuilds an obfuscated message from encodedBytes.
    private static String decodeString(int value, int position, int lengthAdjust) {
        // The length grows by two bytes per unit of lengthAdjust. The starting value and position
        // are scaled by shifts here, by 2 and by 4, instead of the multiplications used in the
        // sibling creators.
        byte[] decoded = new byte[26 + (lengthAdjust << 1)];
        int index = 0;
        value = 79 - (value << 1);
        position = 3 - (position << 2);
        byte[] source = encodedBytes;
        if (source == null) {
            value = decoded.length + -position + 7;
        }
        while (true) {
            // The post-increment stores a byte and then advances, so the loop stops after exactly
            // decoded.length writes. position is advanced before each read, so the first byte read
            // is the one after the starting position.
            decoded[index ++] = (byte) value;
            if (index == decoded.length) {
                break;
            }
            ++ position;
            value += -source[position] + 7;
        }
        return new String(decoded, 0);
    }
    private static final byte[] encodedBytes = new byte[]
            {70, -78, -36, -59, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};


    /**
     * Field ids and value types here must match the cases in readFromParcel. For example, id 4 is
     * written as a double and must be read with readDouble.
     */
    public static void writeToParcel(com.google.android.gms.internal.jp source, Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, source.ˊ());
        ParcelWriter.writeInt(parcel, 2, source.ˊ);
        ParcelWriter.writeString(parcel, 3, source.ˋ, false);
        ParcelWriter.writeDouble(parcel, 4, source.ˎ);
        ParcelWriter.writeString(parcel, 5, source.ˏ, false);
        // The long at id 6 and the int at id 7 use their own writers, so swapping them would make
        // readFromParcel read the wrong width.
        ParcelWriter.writeLong(parcel, 6, source.ᐝ);
        ParcelWriter.writeInt(parcel, 7, source.ʻ);
        ParcelWriter.finishObject(parcel, start);
    }

    public com.google.android.gms.internal.jp readFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        // extraInt starts at -1 rather than 0, so a parcel without field 7 yields -1 as the last
        // constructor argument, while every other number falls back to 0 or 0.0.
        int extraInt = -1;
        int versionCode = 0;
        int intField = 0;
        String firstString = null;
        double doubleField = 0.0D;
        String secondString = null;
        long longField = 0L;

        // Reading continues while the position is before end. A repeated id overwrites the earlier
        // value, and ids above 7 are skipped.
        while(parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
            case 1:
                versionCode = ParcelReader.readInt(parcel, header);
                break;
            case 2:
                intField = ParcelReader.readInt(parcel, header);
                break;
            case 3:
                firstString = ParcelReader.readString(parcel, header);
                break;
            case 4:
                doubleField = ParcelReader.readDouble(parcel, header);
                break;
            case 5:
                secondString = ParcelReader.readString(parcel, header);
                break;
            case 6:
                longField = ParcelReader.readLong(parcel, header);
                break;
            case 7:
                extraInt = ParcelReader.readInt(parcel, header);
                break;
            default:
                ParcelReader.skipField(parcel, header);
            }
        }

        // An overshoot past end means a field read beyond the object's bounds, and the read is
        // rejected.
        if(parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelReadException(decodeString(encodedBytes[16] + 1, encodedBytes[16] + 1, encodedBytes[16] + 1).intern() + end, parcel);
        } else {
            // The arguments follow field order 1 to 7, so the constructor receives the version
            // first and extraInt last.
            return new com.google.android.gms.internal.jp(versionCode, intField, firstString, doubleField, secondString, longField, extraInt);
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

    public com.google.android.gms.internal.jp[] createArray(int size) {
        return new com.google.android.gms.internal.jp[size];
    }
}
