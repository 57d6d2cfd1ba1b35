/*
 * Serializes hs objects as strings under fields 1 and 2 and an int under field 1000, inside an
 * object header. read gathers the fields by id until the header's end offset, skipping unknown
 * ids. It returns an hs only when the position lands exactly on that offset, and otherwise throws
 * a ParcelReadException with text from decodeString.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.hs;

public class StringPairCreator implements Parcelable.Creator
{

    public StringPairCreator()
    {
    }

    private static final byte encodedBytes[] = {
        0, -67, -98, -99, 32, -24, 6, -7, -20, -11, 
        -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 
        76, -17, 10, -28, -76, 62, 2, -17, -46
    };
    private static int seed = 187;

    /**
     * Builds 4*j + 26 bytes. The first byte is 4*i + 79, and each later byte adds the table entry
     * from index 4 - 4*k onward, plus 7.
     */
    private static String decodeString(int i, int j, int k)
    {
        int index = 4 - k * 4;
        byte source[] = encodedBytes;
        int value = i * 4 + 79;
        int length = j * 4 + 26;
        int pos = 0;
        byte result[] = new byte[length];
        if(source == null)
        {
            int previous = index++;
            value = previous + value + 7;
        }
        do
        {
            result[pos++] = (byte)value;
            if(pos == length)
                return new String(result, 0);
            value = value + source[index] + 7;
            index++;
        } while(true);
    }

    public static void write(hs value, Parcel parcel, int i)
    {
        int j = ParcelWriter.beginObjectHeader(parcel);
        // The hs members ˋ, ˊ and ˎ map to ids 1, 1000 and 2, which read passes to the constructor
        // as s, j and s1.
        ParcelWriter.writeString(parcel, 1, value.ˋ, false);
        ParcelWriter.writeInt(parcel, 1000, value.ˊ);
        ParcelWriter.writeString(parcel, 2, value.ˎ, false);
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

    public hs read(Parcel parcel)
    {
        int i = ParcelReader.validateObjectHeader(parcel);
        int j = 0;
        String s = null;
        String s1 = null;
        do
        {
            // i is the end offset from validateObjectHeader, and the loop never reads past it.
            if(parcel.dataPosition() >= i)
                break;
            int k = ParcelReader.readHeader(parcel);
            switch(ParcelReader.getFieldId(k))
            {
            case 1: // '\001'
                s = ParcelReader.createString(parcel, k);
                break;

            case 2: // '\002'
                s1 = ParcelReader.createString(parcel, k);
                break;

            case 1000: 
                j = ParcelReader.readInt(parcel, k);
                break;

            default:
                ParcelReader.skipUnknownField(parcel, k);
                break;
            }
        } while(true);
        // Landing off i means a field's declared size and the bytes read disagree, so the read
        // fails with i in the message.
        if(parcel.dataPosition() != i)
            throw new ParcelReader.ParcelReadException((new StringBuilder(decodeString(encodedBytes[0], encodedBytes[0], encodedBytes[0]).intern())).append(i).toString(), parcel);
        else
            return new hs(j, s, s1);
    }

    public hs[] createArray(int i)
    {
        return new hs[i];
    }

}
