/*
 * Serializes hk objects into a Parcel and rebuilds them, using ParcelWriter and ParcelReader with
 * an object header that bounds a run of numbered fields. write emits fields 1000, 2, 3 and 4
 * between beginObjectHeader and finishObjectHeader. read walks the fields by id until the header's
 * end offset, so field order does not matter and unknown ids are skipped. decodeString only builds
 * the message for the size-mismatch error.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.hg;
import com.google.android.gms.internal.hk;

public class ComplexRecordCreator implements Parcelable.Creator
{

    public ComplexRecordCreator()
    {
    }
    private static final byte encodedBytes[] = {
        5, 48, -102, 104, 32, -24, 6, -7, -20, -11, 
        -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 
        76, -17, 10, -28, -76, 62, 2, -17, -46
    };
    private static int seed = 93;

    /**
     * Builds 26 - 2*i bytes. The first byte is 2*k + 79, and each later byte adds the next table
     * entry, starting at index j + 5, plus 7, truncated to a byte.
     */
    private static String decodeString(int i, int j, int k)
    {
        int index = j + 4;
        int value = k * 2 + 79;
        byte source[] = encodedBytes;
        int pos = 0;
        int length = 26 - i * 2;
        byte result[] = new byte[length];
        if(source == null)
            value = length + value + 7;
        do
        {
            index++;
            int current = pos++;
            result[current] = (byte)value;
            if(pos == length)
                return new String(result, 0);
            value = value + source[index] + 7;
        } while(true);
    }

    public static void write(hk value, Parcel parcel, int i)
    {
        int j = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1000, value.ˋ);
        ParcelWriter.writeParcelable(parcel, 2, value.ˊ(), i, false);
        ParcelWriter.writeLong(parcel, 3, value.ˋ());
        ParcelWriter.writeInt(parcel, 4, value.ˎ());
        ParcelWriter.finishObjectHeader(parcel, j);
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return read(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return createArray(i);
    }

    public hk read(Parcel parcel)
    {
        int i = ParcelReader.validateObjectHeader(parcel);
        int j = 0;
        hg nestedObject = null;
        // Fields missing from the parcel keep these defaults: hk.ˊ for field 3, 102 for field 4,
        // and 0 or null for the others.
        long l = hk.ˊ;
        int k = 102;
        do
        {
            // i is the end offset returned by validateObjectHeader, and stopping there keeps the
            // loop inside this object's payload.
            if(parcel.dataPosition() >= i)
                break;
            int header = ParcelReader.readHeader(parcel);
            switch(ParcelReader.getFieldId(header))
            {
            case 1000: 
                j = ParcelReader.readInt(parcel, header);
                break;

            case 2: // '\002'
                nestedObject = ParcelReader.createParcelable(parcel, header, hg.CREATOR);
                break;

            case 3: // '\003'
                l = ParcelReader.readLong(parcel, header);
                break;

            case 4: // '\004'
                k = ParcelReader.readInt(parcel, header);
                break;

            default:
                // Unknown ids are skipped by their header, so a parcel with extra fields still
                // reads.
                ParcelReader.skipUnknownField(parcel, header);
                break;
            }
        } while(true);
        // Ending anywhere but exactly on i means a field consumed the wrong number of bytes, and
        // the exception message ends with i.
        if(parcel.dataPosition() != i)
        {
            byte offset = encodedBytes[16];
            throw new ParcelReader.ParcelReadException((new StringBuilder(decodeString(offset - 1, -offset, -offset + 1).intern())).append(i).toString(), parcel);
        } else
        {
            return new hk(j, nestedObject, l, k);
        }
    }

    public hk[] createArray(int i)
    {
        return new hk[i];
    }

}
