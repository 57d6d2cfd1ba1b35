/*
 * Turns a CountrySpecification into a tagged parcel record and back, acting as its
 * Parcelable.Creator. writeToParcel places an int under field id 1 and a string under field id 2
 * between ParcelWriter's begin and finish header calls. readFromParcel walks such a record up to
 * the size given by its header, matching fields by id in any order, and builds the object only if
 * the read position ends exactly at that size. createFromParcel and newArray just forward to the
 * typed readFromParcel and createArray.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.model.CountrySpecification;

public class CountrySpecificationCreator implements Parcelable.Creator {

    private static final byte[] encodedBytes = {32, 31, -56, 62, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};

    private static int seed = 57;

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        // The three arguments set the starting byte value, the output length and the starting
        // table position; with lengthSeed 0 the result is 26 bytes long.
        int value = 79 - (valueSeed * 4);
        int length = 26 + (lengthSeed * 3);
        int index = indexSeed + 4;
        byte[] bytes = encodedBytes;
        byte[] decodedBytes = new byte[length];
        int i = 0;
        if (bytes == null) {
            value = value + length + 7;
        }
        // Each pass stores the current value, then steps one position forward in encodedBytes and
        // adds that byte plus 7 to get the next value.
        while (true) {
            decodedBytes[i] = (byte) value;
            i++;
            if (i == length) {
                return new String(decodedBytes, 0);
            }
            index++;
            value = value + bytes[index] + 7;
        }
    }

    public static void writeToParcel(CountrySpecification obj, Parcel dest, int flags) {
        // The returned marker must be handed back to finishObjectHeader after every field is
        // written, so all field writes go between these two calls.
        int objectId = ParcelWriter.beginObjectHeader(dest);
        // Ids 1 and 2 written here must match the case labels in readFromParcel.
        ParcelWriter.writeInt(dest, 1, obj.ˊ());
        ParcelWriter.writeString(dest, 2, obj.ˊ, false);
        ParcelWriter.finishObjectHeader(dest, objectId);
    }

    public CountrySpecification readFromParcel(Parcel parcel) {
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel leaves a null string or 0 for the constructor.
        String str = null;
        int i = 0;
        while (parcel.dataPosition() < dataSize) {
            int tag = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(tag)) {
                case 1:
                    i = ParcelReader.readInt(parcel, tag);
                    break;
                case 2:
                    str = ParcelReader.createString(parcel, tag);
                    break;
                default:
                    // Unknown ids are skipped, so a record carrying extra fields still parses.
                    ParcelReader.skipUnknownField(parcel, tag);
                    break;
            }
        }
        // A position past dataSize means a field ran beyond the record, which raises an exception
        // whose message ends with dataSize.
        if (parcel.dataPosition() == dataSize) {
            return new CountrySpecification(i, str);
        }
        throw new ParcelReader.ParcelReadException(decodeString(encodedBytes[16] - 1, encodedBytes[16] - 1, -encodedBytes[16]).intern() + dataSize, parcel);
    }

    /**
     * Every slot starts as null; a negative size throws NegativeArraySizeException.
     */
    public CountrySpecification[] createArray(int i) {
        return new CountrySpecification[i];
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        return createArray(i);
    }
}
