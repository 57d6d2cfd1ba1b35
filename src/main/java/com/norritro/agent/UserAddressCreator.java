/*
 * Writes a UserAddress as a tagged parcel record of sixteen fields and reads it back, acting as
 * its Parcelable.Creator. Field 1 is an int, field 14 a boolean, and ids 2 to 13, 15 and 16 carry
 * strings. The writer emits the fields in id order, while the reader accepts them in any order
 * through one switch and skips ids it does not know. The read succeeds only when the final
 * position equals the size reported by the header; otherwise a ParcelReadException is thrown. The
 * two interface methods delegate to the typed readFromParcel and createArray.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.model.UserAddress;

public class UserAddressCreator implements Parcelable.Creator {

    private static final byte[] encodedBytes = {19, -25, -24, 17, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};

    private static int seed = 252;

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        // Length grows by 4 per lengthSeed, so lengthSeed 1 gives 30 bytes. The table position
        // starts at 3 minus 4 per indexSeed, and the value starts at 79 minus 2 per valueSeed.
        int length = 26 + (lengthSeed * 4);
        byte[] bytes = encodedBytes;
        int index = 3 - (indexSeed * 4);
        int i = 0;
        int value = 79 - (valueSeed * 2);
        byte[] decodedBytes = new byte[length];
        if (bytes == null) {
            value = length + index + 7;
        }
        // Each pass stores the current value, moves one table position forward and adds the byte
        // there plus 7 for the next value.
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

    /**
     * Ids 1 to 16 follow the parameter order of the UserAddress constructor called in
     * readFromParcel, so a new field needs a new id in both methods and the constructor.
     */
    public static void writeToParcel(UserAddress obj, Parcel dest, int flags) {
        int objectId = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, obj.ˊ());
        ParcelWriter.writeString(dest, 2, obj.ˊ, false);
        ParcelWriter.writeString(dest, 3, obj.ˋ, false);
        ParcelWriter.writeString(dest, 4, obj.ˎ, false);
        ParcelWriter.writeString(dest, 5, obj.ˏ, false);
        ParcelWriter.writeString(dest, 6, obj.ᐝ, false);
        ParcelWriter.writeString(dest, 7, obj.ʻ, false);
        ParcelWriter.writeString(dest, 8, obj.ʼ, false);
        ParcelWriter.writeString(dest, 9, obj.ʽ, false);
        ParcelWriter.writeString(dest, 10, obj.ͺ, false);
        ParcelWriter.writeString(dest, 11, obj.ι, false);
        ParcelWriter.writeString(dest, 12, obj.ʾ, false);
        ParcelWriter.writeString(dest, 13, obj.ʿ, false);
        // Field 14 is the only boolean and must be read with readBoolean; reading it as a string
        // would misalign nothing but would fail the type.
        ParcelWriter.writeBoolean(dest, 14, obj.ˈ);
        ParcelWriter.writeString(dest, 15, obj.ˉ, false);
        ParcelWriter.writeString(dest, 16, obj.ˌ, false);
        ParcelWriter.finishObjectHeader(dest, objectId);
    }

    public UserAddress readFromParcel(Parcel parcel) {
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        // Each local keeps its null, false or 0 default when its id is absent from the parcel.
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        String str7 = null;
        String str8 = null;
        String str9 = null;
        String str10 = null;
        String str11 = null;
        String str12 = null;
        String str13 = null;
        String str14 = null;
        boolean z = false;
        int i = 0;
        while (parcel.dataPosition() < dataSize) {
            // Each header tag is read first, then getFieldId picks the local that receives the
            // value; every read takes the tag as well as the parcel.
            int tag = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(tag)) {
                case 1:
                    i = ParcelReader.readInt(parcel, tag);
                    break;
                case 2:
                    str = ParcelReader.createString(parcel, tag);
                    break;
                case 3:
                    str2 = ParcelReader.createString(parcel, tag);
                    break;
                case 4:
                    str3 = ParcelReader.createString(parcel, tag);
                    break;
                case 5:
                    str4 = ParcelReader.createString(parcel, tag);
                    break;
                case 6:
                    str5 = ParcelReader.createString(parcel, tag);
                    break;
                case 7:
                    str6 = ParcelReader.createString(parcel, tag);
                    break;
                case 8:
                    str7 = ParcelReader.createString(parcel, tag);
                    break;
                case 9:
                    str8 = ParcelReader.createString(parcel, tag);
                    break;
                case 10:
                    str9 = ParcelReader.createString(parcel, tag);
                    break;
                case 11:
                    str10 = ParcelReader.createString(parcel, tag);
                    break;
                case 12:
                    str11 = ParcelReader.createString(parcel, tag);
                    break;
                case 13:
                    str12 = ParcelReader.createString(parcel, tag);
                    break;
                // Because id 14 is the boolean, the string locals are offset: ids 2 to 13 fill str
                // to str12, while id 15 fills str13 and id 16 fills str14.
                case 14:
                    z = ParcelReader.readBoolean(parcel, tag);
                    break;
                case 15:
                    str13 = ParcelReader.createString(parcel, tag);
                    break;
                case 16:
                    str14 = ParcelReader.createString(parcel, tag);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, tag);
                    break;
            }
        }
        // A position past dataSize means a field overran the record, which raises an exception
        // whose message ends with dataSize.
        if (parcel.dataPosition() == dataSize) {
            return new UserAddress(i, str, str2, str3, str4, str5, str6, str7, str8, str9, str10, str11, str12, z, str13, str14);
        }
        throw new ParcelReader.ParcelReadException(decodeString(encodedBytes[16] - 1, encodedBytes[16] - 1, encodedBytes[16] - 1).intern() + dataSize, parcel);
    }

    /**
     * Every slot starts as null; a negative size throws NegativeArraySizeException.
     */
    public UserAddress[] createArray(int i) {
        return new UserAddress[i];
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
