/*
 * Writes hi objects into a Parcel as field 1 (an int) and fields 2 and 3 (strings) inside an
 * object header, and reads them back by field id until the header's end offset. Missing fields
 * stay 0 or null, and unknown ids are skipped. If the read does not end exactly at that offset, it
 * raises a ParcelReadException whose text comes from decodeString.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.hi;

public class IntStringPairCreator implements Parcelable.Creator
{

    public IntStringPairCreator()
    {
    }
    private static final byte encodedBytes[] = {
        43, -37, -80, -8, 32, -24, 6, -7, -20, -11, 
        -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 
        76, -17, 10, -28, -76, 62, 2, -17, -46
    };
    private static int seed = 37;

    /**
     * Builds 26 - 2*k bytes. The first byte is 4*j + 79, and each later byte adds the table entry
     * at the next index, starting at 4 - 2*i, plus 7.
     */
    private static String decodeString(int i, int j, int k)
    {
        byte source[] = encodedBytes;
        int index = 3 - i * 2;
        int value = j * 4 + 79;
        int length = 26 - k * 2;
        int pos = 0;
        byte result[] = new byte[length];
        int last = length - 1;
        if(source == null)
            value = last + value + 7;
        do
        {
            result[pos] = (byte)value;
            // pos is compared before it is incremented, so the loop returns right after storing
            // the byte at index last.
            if(pos++ == last)
                return new String(result, 0);
            value = value + source[++index] + 7;
        } while(true);
    }

    public static void write(hi value, Parcel parcel, int i)
    {
        int j = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.ˊ);
        ParcelWriter.writeString(parcel, 2, value.ˊ(), false);
        ParcelWriter.writeString(parcel, 3, value.ˋ(), false);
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

    public hi read(Parcel parcel)
    {
        int i = ParcelReader.validateObjectHeader(parcel);
        int j = 0;
        String s = null;
        String s1 = null;
        // Fields may arrive in any order, and each case consumes exactly the bytes its header
        // describes.
        do
        {
            if(parcel.dataPosition() >= i)
                break;
            int k = ParcelReader.readHeader(parcel);
            switch(ParcelReader.getFieldId(k))
            {
            case 1: // '\001'
                j = ParcelReader.readInt(parcel, k);
                break;

            case 2: // '\002'
                s = ParcelReader.createString(parcel, k);
                break;

            case 3: // '\003'
                s1 = ParcelReader.createString(parcel, k);
                break;

            default:
                ParcelReader.skipUnknownField(parcel, k);
                break;
            }
        } while(true);
        // A position other than the end offset i means the fields did not fill the declared size,
        // and i is appended to the message.
        if(parcel.dataPosition() != i)
        {
            int offset = encodedBytes[16] - 1;
            throw new ParcelReader.ParcelReadException((new StringBuilder(decodeString(offset, offset, offset).intern())).append(i).toString(), parcel);
        } else
        {
            return new hi(j, s, s1);
        }
    }

    public hi[] createArray(int i)
    {
        return new hi[i];
    }

}
