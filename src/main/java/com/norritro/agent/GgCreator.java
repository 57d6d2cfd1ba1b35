/*
 * Writes and reads a com.google.android.gms.internal.gg in a Parcel as one framed record with
 * three numbered fields: an int, a nested Parcel and a com.google.android.gms.internal.gd
 * parcelable. writeToParcel opens the record with ParcelWriter.writeObjectHeader and closes it
 * with writeObjectEnd. readResult reads fields in any order up to the end position reported by the
 * header. The Parcelable.Creator methods delegate to readResult and createArray.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class GgCreator implements Parcelable.Creator {

    private static final byte[] encodedBytes = new byte[]{24, 112, 20, 5, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};

    private static int seed = 131;

    /**
     * Builds 26 - byteA * 3 bytes starting at 79 - byteB * 2; each later byte subtracts the next
     * encodedBytes entry, read from index 4 - byteC * 4 onward, and adds 7.
     */
    private static String decodeString(int byteA, int byteB, int byteC) {
        int end = 3 - byteC * 4;
        int index = -1;
        int start = 26 - byteA * 3;
        int prevByte = 79 - byteB * 2;
        byte[] buffer = encodedBytes;
        byte[] result = new byte[start];
        start--;
        if (buffer == null) {
            prevByte = (end + -start) + 7;
        }
        while (true) {
            index++;
            end++;
            result[index] = (byte) prevByte;
            if (index == start) {
                break;
            }
            prevByte = (prevByte + -buffer[end]) + 7;
        }
        return new String(result, 0);
    }

    public static void writeToParcel(com.google.android.gms.internal.gg here, Parcel out, int objOffset) {
        // gallery is the value writeObjectEnd needs to close this record, so the two calls must
        // stay paired around the field writes.
        int gallery = ParcelWriter.writeObjectHeader(out);
        ParcelWriter.writeInt(out, 1, here.ˏ());
        ParcelWriter.writeParcel(out, 2, here.ᐝ(), false);
        ParcelWriter.writeParcelable(out, 3, here.ʻ(), objOffset, false);
        ParcelWriter.writeObjectEnd(out, gallery);
    }

    @Override
    public Object createFromParcel(Parcel packetData) {
        return readResult(packetData);
    }

    @Override
    public Object[] newArray(int length) {
        return createArray(length);
    }

    public com.google.android.gms.internal.gg readResult(Parcel parcel) {
        int id = ParcelReader.readObjectHeader(parcel);
        int albumGetId = 0;
        com.google.android.gms.internal.gd log = null;
        Parcel data = null;
        // Fields absent from the record keep their defaults, which are 0, null and null.
        while (parcel.dataPosition() < id) {
            int netIntent = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(netIntent)) {
                case 1:
                    albumGetId = ParcelReader.readInt(parcel, netIntent);
                    break;
                case 2:
                    data = ParcelReader.readParcel(parcel, netIntent);
                    break;
                case 3:
                    log = ParcelReader.readParcelable(parcel, netIntent, com.google.android.gms.internal.gd.CREATOR);
                    break;
                default:
                    // Unknown field ids are skipped, so a record that carries extra fields still
                    // reads.
                    ParcelReader.skipField(parcel, netIntent);
                    break;
            }
        }
        // A field that overruns the record leaves the position past id, which throws with a
        // decoded message followed by the expected end.
        if (parcel.dataPosition() != id) {
            throw new ParcelReader.ParcelReadException(decodeString(1 + encodedBytes[16], 1 + encodedBytes[16], 1 + encodedBytes[16]).intern() + id, parcel);
        }
        return new com.google.android.gms.internal.gg(albumGetId, data, log);
    }

    public com.google.android.gms.internal.gg[] createArray(int i) {
        return new com.google.android.gms.internal.gg[i];
    }
}
