/*
 * Serializes hm objects as a string under field 1 and an int under field 1000 inside an object
 * header. read takes the fields back in any order until the header's end offset and skips unknown
 * fields. A final position that misses the end offset raises a ParcelReadException whose text
 * comes from decodeString.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.hm;

public class StringIntCreator implements Parcelable.Creator
{

    public StringIntCreator()
    {
    }
    private static final byte encodedBytes[] = {
        12, -98, -45, 80, 32, -24, 6, -7, -20, -11, 
        -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 
        76, -17, 10, -28, -76, 62, 2, -17, -46
    };
    private static int seed = 113;

    /**
     * Builds 26 - 4*i bytes. The first byte is 79 - 2*k, and each later byte adds the table entry
     * from index 4 - 4*j onward, plus 7.
     */
    private static String decodeString(int i, int j, int k)
    {
        int index = 4 - j * 4;
        int length = 26 - i * 4;
        byte source[] = encodedBytes;
        int value = 79 - k * 2;
        int pos = 0;
        byte result[] = new byte[length];
        int last = length - 1;
        if(source == null)
        {
            index++;
            value = last + value + 7;
        }
        do
        {
            result[pos] = (byte)value;
            // The post-increment comparison stops the loop right after the byte at last is
            // written.
            if(pos++ == last)
                return new String(result, 0);
            value = value + source[index] + 7;
            index++;
        } while(true);
    }

    public static void write(hm value, Parcel parcel, int i)
    {
        int j = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 1, value.ᓫ, false);
        ParcelWriter.writeInt(parcel, 1000, value.ᓪ);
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

    public hm read(Parcel parcel)
    {
        int i = ParcelReader.validateObjectHeader(parcel);
        int j = 0;
        String s = null;
        // Loops until the header's end offset, dispatching on the id packed in each field header.
        do
        {
            if(parcel.dataPosition() >= i)
                break;
            int k = ParcelReader.readHeader(parcel);
            switch(ParcelReader.getFieldId(k))
            {
            case 1: // '\001'
                s = ParcelReader.createString(parcel, k);
                break;

            case 1000: 
                j = ParcelReader.readInt(parcel, k);
                break;

            default:
                ParcelReader.skipUnknownField(parcel, k);
                break;
            }
        } while(true);
        // Any gap or overrun against i means a malformed parcel, so the read fails instead of
        // returning a partial hm.
        if(parcel.dataPosition() != i)
        {
            int offset = encodedBytes[16] - 1;
            throw new ParcelReader.ParcelReadException((new StringBuilder(decodeString(offset, offset, offset).intern())).append(i).toString(), parcel);
        } else
        {
            // j holds the id-1000 int and s the field-1 string, defaulting to 0 and null when
            // absent.
            return new hm(j, s);
        }
    }

    public hm[] createArray(int i)
    {
        return new hm[i];
    }

}
