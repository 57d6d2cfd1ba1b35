/*
 * Serializes and deserializes a cb object to and from a Parcel as a header-framed record with one
 * int field (id 1) and seven string fields (ids 2 to 8). writeToParcel opens a header, writes each
 * field under its id and closes the header. readFromParcel reads the header to learn where the
 * record ends, then loops over field headers, dispatching on the id and skipping unknown ids. It
 * ends by checking that reading stopped exactly at that end. The Parcelable.Creator methods
 * delegate to readFromParcel and createArray.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class AdInfoCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes = {
        (byte)6,(byte)11,(byte)38,(byte)-2,(byte)32,(byte)-24,(byte)6,(byte)-7,(byte)-20,(byte)-11
        ,(byte)-4,(byte)-75,(byte)58,(byte)4,(byte)-7,(byte)-4,(byte)1,(byte)-25,(byte)-8,(byte)-75,(byte)76
        ,(byte)-17,(byte)10,(byte)-28,(byte)-76,(byte)62,(byte)2,(byte)-17,(byte)-46
};
    private static int decodeKey = 50;

    // Decodes a string from the encoded byte table.
    private static String decodeString(int i, int i2, int i3) {
        i2 += 4;
        byte[] bArr = encodedBytes;
        int i4 = 26 - (i * 3);
        int i5 = 0;
        i3 = (i3 * 3) + 79;
        byte[] bArr2 = new byte[(i4)];
        int i6 = i4 - 1;
        if (bArr == null) {
            i3 = (i3 + i2) + 7;
        }
        while (true) {
            bArr2[i5] = (byte) i3;
            i2++;
            if (i5 == i6) {
                return new String(bArr2, 0);
            }
            i5++;
            i3 = i3 + bArr[i2] + 7;
        }
    }

    public static void writeToParcel(com.google.android.gms.internal.cb object, Parcel parcel,
            int flags) {
        // The start position is kept and handed to finishObjectHeader at the end, so every field
        // write must happen between these two calls.
        int start = ParcelWriter.beginObjectHeader(parcel);

        ParcelWriter.writeInt(parcel, 1, object.ˊ);
        // Field ids 2 through 8 here must match the case labels in readFromParcel, or a round trip
        // will put strings into the wrong constructor slots.
        ParcelWriter.writeString(parcel, 2, object.ˋ, false);
        ParcelWriter.writeString(parcel, 3, object.ˎ, false);
        ParcelWriter.writeString(parcel, 4, object.ˏ, false);
        ParcelWriter.writeString(parcel, 5, object.ᐝ, false);
        ParcelWriter.writeString(parcel, 6, object.ʻ, false);
        ParcelWriter.writeString(parcel, 7, object.ʼ, false);
        ParcelWriter.writeString(parcel, 8, object.ʽ, false);

        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public com.google.android.gms.internal.cb readFromParcel(Parcel parcel) {
        // length is the position where this record ends; it bounds the loop and is checked again
        // after it.
        int length = ParcelReader.validateObjectHeader(parcel);
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        String str7 = null;
        String str8 = null;
        int focus = 0;
        // Fields may come in any order. A repeated id overwrites the earlier value, and any field
        // that never appears stays null, or 0 for the int.
        while (parcel.dataPosition() < length) {
            int mark = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(mark)) {
                case 1:
                    focus = ParcelReader.readInt(parcel, mark);
                    break;
                case 2:
                    str8 = ParcelReader.createString(parcel, mark);
                    break;
                case 3:
                    str7 = ParcelReader.createString(parcel, mark);
                    break;
                case 4:
                    str6 = ParcelReader.createString(parcel, mark);
                    break;
                case 5:
                    str5 = ParcelReader.createString(parcel, mark);
                    break;
                case 6:
                    str4 = ParcelReader.createString(parcel, mark);
                    break;
                case 7:
                    str3 = ParcelReader.createString(parcel, mark);
                    break;
                case 8:
                    str2 = ParcelReader.createString(parcel, mark);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so a record with extra fields
                    // still reads.
                    ParcelReader.skipUnknownField(parcel, mark);
                    break;
            }
        }
        // Ending past the record end means a field's size disagreed with the header; this fails
        // with the end position appended to the message.
        if (parcel.dataPosition() != length) {
            int i = -encodedBytes[16];
            throw new ParcelReader.ParcelReadException(decodeString(encodedBytes[16] - 1, i, i + 1).intern() + length, parcel);
        }
        // Constructor arguments follow field-id order: the int first, then the strings from id 2
        // to id 8.
        return new com.google.android.gms.internal.cb(focus, str8, str7, str6, str5, str4, str3, str2);
    }

    public com.google.android.gms.internal.cb[] createArray(int size) {
        return new com.google.android.gms.internal.cb[size];
    }
}
