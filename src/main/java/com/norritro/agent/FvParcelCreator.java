/*
 * Writes and reads fv objects in a field-tagged parcel format. On write, field 1 is an int and
 * field 2 a nested parcelable, both inside an object header. On read, fields are walked up to the
 * recorded end, keeping the last value seen for each known id and skipping the rest. The
 * Parcelable.Creator methods only delegate to the typed versions.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class FvParcelCreator implements Parcelable.Creator {
    private static final byte[] table = {112,-41,-105,23,-32,24,-6,7,20,11,4,75,-58,-4,7,4,-1,25,8,75,-76,17,-10,28,76,-62,-2,17,46};
    private static int seed = 33;

    public static void writeToParcel(com.google.android.gms.internal.fv source, Parcel parcel, int flags) {
        // The position returned here must be handed to finishObject, which closes the object.
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, source.ˊ());
        ParcelWriter.writeParcelable(parcel, 2, source.ˋ(), flags, false);
        ParcelWriter.finishObject(parcel, start);
    }

    public com.google.android.gms.internal.fv readFromParcel(Parcel parcel) {
        // end marks where this object's data stops; the loop reads fields until it is reached.
        int end = ParcelReader.readObjectEnd(parcel);
        // A field missing from the parcel leaves its default here: 0 or null.
        int intValue = 0;
        com.google.android.gms.internal.fx payload = null;
        do {
            if (parcel.dataPosition() >= end) {
                // Landing past end means a field length was misread, so this throws instead of
                // returning a partial object.
                if (parcel.dataPosition() != end) throw new ParcelReader.ParcelReadException(decodeString(table[16] + 1, table[16] + 1, table[16] + 1).intern() + end, parcel);
                return new com.google.android.gms.internal.fv(intValue, payload);
            }
            int header = ParcelReader.readFieldHeader(parcel);
            // Fields may come in any order, and a repeated id overwrites the earlier value.
            switch (ParcelReader.getFieldId(header)) {
                case 2: {
                    payload = ParcelReader.readParcelable(parcel, header, com.google.android.gms.internal.fx.CREATOR);
                    continue;
                }
                case 1: {
                    intValue = ParcelReader.readInt(parcel, header);
                    continue;
                }
            }
            // Unknown ids are skipped by their header, so extra fields do not stop parsing.
            ParcelReader.skipField(parcel, header);
        } while (true);
    }

    public com.google.android.gms.internal.fv[] createArray(int size) {
        return new com.google.android.gms.internal.fv[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    // Builds a string from the running difference of the table entries.
    private static String decodeString(int base, int offset, int count) {
        // Produces 26 - 4 * count bytes, starting from base * 3 + 79. Each later byte subtracts
        // source[index] and adds 7, with index starting at 4 - 2 * offset. A count of 0 gives 26
        // bytes and a count of 1 gives 22.
        int written = 0;
        int value = base * 3 + 79;
        int index = 3 - offset * 2;
        byte[] source = table;
        int length = 26 - count * 4;
        byte[] buffer = new byte[length];
        if (source == null) {
            value = value + -length + 7;
        }
        while (true) {
            index++;
            buffer[written++] = (byte) value;
            if (written == length) {
                return new String(buffer, 0);
            }
            value = value + -source[index] + 7;
        }
    }
}
