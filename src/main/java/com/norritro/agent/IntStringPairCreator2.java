/*
 * Converts com.google.android.gms.internal.jk objects to and from an Android Parcel as three
 * numbered fields: an int from ˊ() and two strings. writeToParcel writes them between beginObject
 * and finishObject. readFromParcel loops over field headers up to the recorded end, routes ids 1
 * to 3 and skips all others. A final position check throws ParcelReadException when the read
 * overshoots the object's bounds. The Creator methods delegate to the typed read and array
 * methods.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class IntStringPairCreator2 implements Parcelable.Creator {

    private static int decodeKey = 37;

    // Rebuilds an obfuscated message from encodedBytes.
    private static String decodeString(int value, int position, int lengthAdjust) {
        // The array here shrinks by four bytes per unit of lengthAdjust, the reverse of the
        // sibling creators. The fill loop then adds 7 minus each next source byte to a running
        // value.
        byte[] decoded = new byte[26 - (lengthAdjust << 2)];
        int index = 0;
        value = value * 3 + 79;
        position = 3 - position * 3;
        byte[] source = encodedBytes;
        if (source == null) {
            value = position + -value + 7;
        }
        while (true) {
            decoded[index] = (byte) value;
            if (index == decoded.length - 1) {
                break;
            }
            value += -source[++position] + 7;
            ++index;
        }
        // With 0 as the high byte, each char equals the unsigned value of its byte.
        return new String(decoded, 0);
    }

    private static final byte[] encodedBytes = new byte[]
            {28, -117, 87, 105, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};


    public static void writeToParcel(com.google.android.gms.internal.jk source, Parcel parcel, int flags) {
        // start must reach finishObject, so all three field writes stay between the two calls.
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, source.ˊ());
        ParcelWriter.writeString(parcel, 2, source.ˊ, false);
        ParcelWriter.writeString(parcel, 3, source.ˋ, false);
        ParcelWriter.finishObject(parcel, start);
    }

    public com.google.android.gms.internal.jk readFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        String firstString = null;
        int versionCode = 0;
        String secondString = null;

        // Unknown ids go to skipField, so a parcel carrying more fields than 1 to 3 still parses,
        // and a repeated id keeps its last value.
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
            default:
                ParcelReader.skipField(parcel, header);
            }
        }

        // Landing anywhere other than exactly on end fails the read rather than returning partial
        // data.
        if(parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelReadException(decodeString(encodedBytes[16] + 1, encodedBytes[16] + 1, encodedBytes[16] + 1).intern() + end, parcel);
        } else {
            // A field missing from the parcel leaves 0 or null in its slot, and the values pass to
            // the constructor in field-number order.
            return new com.google.android.gms.internal.jk(versionCode, firstString, secondString);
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

    public com.google.android.gms.internal.jk[] createArray(int size) {
        return new com.google.android.gms.internal.jk[size];
    }
}
