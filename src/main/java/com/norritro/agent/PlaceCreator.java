/*
 * Serializes ho objects to a Parcel and rebuilds them: a string, an int under id 1000, a LatLng,
 * another string, a typed list of hm, and two more strings. write puts all fields inside one
 * object header. read loops over field headers until the header's end offset and stores each field
 * by id, so write's order (1 before 1000) is irrelevant to it. The nested LatLng and hm values are
 * rebuilt through their own CREATORs, and decodeString supplies the size-mismatch error text.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.hm;
import com.google.android.gms.internal.ho;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class PlaceCreator implements Parcelable.Creator
{

    public PlaceCreator()
    {
    }
    private static final byte encodedBytes[] = {
        56, -85, 43, 106, 32, -24, 6, -7, -20, -11, 
        -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 
        76, -17, 10, -28, -76, 62, 2, -17, -46
    };
    private static int seed = 37;

    /**
     * Builds 2*i + 26 bytes. The first byte is 79 - 4*k, and each later byte adds the table entry
     * starting at index j + 5, plus 7.
     */
    private static String decodeString(int i, int j, int k)
    {
        int index = j + 4;
        int length = i * 2 + 26;
        byte source[] = encodedBytes;
        int value = 79 - k * 4;
        int pos = 0;
        byte result[] = new byte[length];
        if(source == null)
            value = index + value + 7;
        do
        {
            int current = pos++;
            index++;
            result[current] = (byte)value;
            if(pos == length)
                return new String(result, 0);
            value = value + source[index] + 7;
        } while(true);
    }

    public static void write(ho value, Parcel parcel, int i)
    {
        int j = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 1, value.ˊ(), false);
        ParcelWriter.writeInt(parcel, 1000, value.ˊ);
        ParcelWriter.writeParcelable(parcel, 2, value.ˋ(), i, false);
        ParcelWriter.writeString(parcel, 3, value.ˎ(), false);
        // Emitted as a typed list so that read can rebuild it with createTypedList and hm.CREATOR.
        ParcelWriter.writeTypedList(parcel, 4, value.ˏ(), false);
        ParcelWriter.writeString(parcel, 5, value.ᐝ(), false);
        ParcelWriter.writeString(parcel, 6, value.ʻ(), false);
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

    public ho read(Parcel parcel)
    {
        int i = ParcelReader.validateObjectHeader(parcel);
        // Any field absent from the parcel leaves its default of null or 0 in the returned ho.
        String s = null;
        LatLng latlng = null;
        String s1 = null;
        ArrayList arraylist = null;
        String s2 = null;
        String s3 = null;
        int j = 0;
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

            case 2: // '\002'
                latlng = (LatLng)ParcelReader.createParcelable(parcel, k, LatLng.CREATOR);
                break;

            case 3: // '\003'
                s1 = ParcelReader.createString(parcel, k);
                break;

            case 4: // '\004'
                // Each element is rebuilt by hm.CREATOR, so its layout must match what
                // writeTypedList emitted for field 4.
                arraylist = ParcelReader.createTypedList(parcel, k, hm.CREATOR);
                break;

            case 5: // '\005'
                s2 = ParcelReader.createString(parcel, k);
                break;

            case 6: // '\006'
                s3 = ParcelReader.createString(parcel, k);
                break;

            case 1000: 
                j = ParcelReader.readInt(parcel, k);
                break;

            default:
                ParcelReader.skipUnknownField(parcel, k);
                break;
            }
        } while(true);
        // Ending off the header's end offset i means the field sizes and the header disagree, and
        // i is appended to the error message.
        if(parcel.dataPosition() != i)
        {
            byte offset = encodedBytes[16];
            throw new ParcelReader.ParcelReadException((new StringBuilder(decodeString(offset - 1, -offset, -offset + 1).intern())).append(i).toString(), parcel);
        } else
        {
            // The constructor takes the id-1000 int first, then the fields in id order 1 to 6.
            return new ho(j, s, latlng, s1, arraylist, s2, s3);
        }
    }

    public ho[] createArray(int i)
    {
        return new ho[i];
    }

}
