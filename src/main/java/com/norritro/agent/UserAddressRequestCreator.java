/*
 * Serializes a UserAddressRequest as a tagged parcel record and rebuilds it, acting as its
 * Parcelable.Creator. The writer puts an int under field id 1 and a typed list of
 * CountrySpecification under field id 2. The reader accepts those ids in any order and builds the
 * list element by element through CountrySpecification.CREATOR. A final read position other than
 * the header's size raises ParcelReadException.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.UserAddressRequest;
import com.google.android.gms.identity.intents.model.CountrySpecification;

import java.util.ArrayList;

public class UserAddressRequestCreator implements Parcelable.Creator {

    private static final byte[] encodedBytes = {55, 50, -37, -60, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seed = 52;

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // Here the count shrinks by 3 per lengthSeed, and each step subtracts the table byte
        // before adding 7. The position is bumped before each store, so with indexSeed 0 the first
        // byte read is at position 4.
        int value = 79 - valueSeed * 3;
        int i = 0;
        int increment = 3 - indexSeed * 4;
        int count = 26 - lengthSeed * 3;
        byte[] bytes = encodedBytes;
        byte[] decodedBytes = new byte[count];
        int last = count - 1;
        if (bytes == null) {
            value = last + -value + 7;
        }
        while (true) {
            increment++;
            decodedBytes[i] = (byte) value;
            if (i == last) {
                return new String(decodedBytes, 0);
            }
            i++;
            value = value + -bytes[increment] + 7;
        }
    }

    public static void writeToParcel(UserAddressRequest value, Parcel out, int flags) {
        // Despite its name, this is the header marker that finishObjectHeader needs, not a size.
        int dataSize = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeInt(out , 1, value.ˋ());
        ParcelWriter.writeTypedList(out , 2, value.ˊ, false);
        ParcelWriter.finishObjectHeader(out , dataSize);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public UserAddressRequest readFromParcel(Parcel in) {
        int dataSize = ParcelReader.validateObjectHeader(in);
        // If id 2 is absent, the list stays null and the constructor receives null.
        ArrayList<CountrySpecification> countrySpecifications = null;
        int versionCode = 0;
        while (in.dataPosition() < dataSize) {
            int tag = ParcelReader.readHeader(in);
            switch (ParcelReader.getFieldId(tag)) {
                case 1:
                    versionCode = ParcelReader.readInt(in, tag);
                    break;
                case 2:
                    countrySpecifications = ParcelReader.createTypedList(in, tag, CountrySpecification.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, tag);
                    break;
            }
        }
        // An end position other than dataSize means the record was overrun, and the exception
        // message ends with dataSize.
        if (in.dataPosition() != dataSize) {
            throw new ParcelReader.ParcelReadException(decodeString(encodedBytes[16] + 1, encodedBytes[16] + 1, encodedBytes[16] + 1).intern() + dataSize, in);
        }
        return new UserAddressRequest(versionCode, countrySpecifications);
    }

    /**
     * Every slot starts as null; a negative size throws NegativeArraySizeException.
     */
    public UserAddressRequest[] createArray(int size) {
        return new UserAddressRequest[size];
    }
}
