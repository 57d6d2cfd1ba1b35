/*
 * Converts com.google.android.gms.internal.dx objects to and from a Parcel as five numbered fields
 * inside an object header, using ParcelWriter and ParcelReader. writeToParcel writes fields 1 to 5
 * in order. readFromParcel reads fields until the end position given by the header, stores each
 * known id, skips unknown ones and builds the object, keeping defaults for fields that are absent.
 * createFromParcel and newArray send the Parcelable.Creator calls on to readFromParcel and
 * createArray.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultCreator implements Parcelable.Creator {
    private static final byte[] ENCODED = {0, -67, -98, -99, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seed = 25;

    // Decodes a string from the encoded table.
    private static String decode(int lengthOffset, int start, int indexOffset) {
        int pos = 0;
        byte[] table = ENCODED;
        int value = 79 - start * 2;
        int index = indexOffset * 4 + 4;
        int length = 26 - lengthOffset * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + -index + 7;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = value + -table[index] + 7;
            index++;
        }
    }

    public static void writeToParcel(com.google.android.gms.internal.dx dxVar, Parcel parcel, int i) {
        // The value returned here must be handed to finishObjectHeader after the last field, which
        // ties the header to the fields written between the two calls.
        int header = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, dxVar.ˊ);
        ParcelWriter.writeString(parcel, 2, dxVar.ˋ, false);
        ParcelWriter.writeInt(parcel, 3, dxVar.ˎ);
        ParcelWriter.writeInt(parcel, 4, dxVar.ˏ);
        ParcelWriter.writeBoolean(parcel, 5, dxVar.ᐝ);
        ParcelWriter.finishObjectHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }

    public com.google.android.gms.internal.dx readFromParcel(Parcel parcel) {
        // end is the position just past this object's fields; both the loop and the final check
        // compare against it.
        int end = ParcelReader.validateObjectHeader(parcel);
        // These defaults (0, null and false) remain for any field the parcel does not contain.
        int firstInt = 0;
        String text = null;
        int secondInt = 0;
        int thirdInt = 0;
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Fields are matched by id rather than by position, so they may arrive in any order,
            // and a repeated id keeps its last value.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    firstInt = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    text = ParcelReader.createString(parcel, header);
                    break;
                case 3:
                    secondInt = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    thirdInt = ParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    flag = ParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel that carries extra fields still reads.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop stops once the position reaches end; a position past end means a field took
        // more bytes than the object holds, and the read fails with a decoded message plus end.
        if (parcel.dataPosition() == end) {
            return new com.google.android.gms.internal.dx(firstInt, text, secondInt, thirdInt, flag);
        }
        byte b = ENCODED[0];
        throw new ParcelReader.ParcelReadException(decode(b, b, b).intern() + end, parcel);
    }

    public com.google.android.gms.internal.dx[] createArray(int i) {
        // Every entry starts out null.
        return new com.google.android.gms.internal.dx[i];
    }
}
