/*
 * Reads and writes WebImage objects in a Parcel as a framed object with four numbered fields: an
 * int (1), a Uri (2) and two more ints (3 and 4). writeToParcel writes the fields in id order
 * between beginObjectHeader and finishObjectHeader. readFromParcel loops over field headers until
 * the end position given by the header, so fields may arrive in any order and absent ones stay 0
 * or null. The two Parcelable.Creator methods delegate to readFromParcel and createArray.
 */
package com.norritro.agent;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;

public class WebImageCreator implements Parcelable.Creator
{
    private static final byte[] encodedChars;
    private static int seed;
    
    static {
        encodedChars = new byte[] { 111, -43, 72, 84, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46 };
        WebImageCreator.seed = 94;
    }
    
    // Decodes an obfuscated string from the byte table.
    private static String decodeString(final int n, final int n2, final int n3) {
        // The output length is 26 minus 3 times the first argument, and the first byte is 79 plus
        // twice the third. Each later byte adds the table entry plus 7, starting at index 4 plus
        // twice the second.
        final byte[] encodedChars = WebImageCreator.encodedChars;
        int i = 79 + n3 * 2;
        int j = 4 + n2 * 2;
        final byte[] array = new byte[26 - n * 3];
        if (encodedChars == null) {
            final int n5 = j + 1;
            i = i + j + 7;
            j = n5;
        }
        final byte[] array2 = array;
        int n6 = 0;
        while (true) {
            array2[n6] = (byte)i;
            if (++n6 == array2.length) {
                break;
            }
            i += encodedChars[j] + 7;
            ++j;
        }
        return new String(array2, 0);
    }
    
    public static void writeToParcel(final WebImage webImage, final Parcel parcel, final int n) {
        // The position this call returns must be handed back to finishObjectHeader to close the
        // same object.
        final int headerPosition = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, webImage.ˊ());
        ParcelWriter.writeParcelable(parcel, 2, webImage.ˋ(), n, false);
        ParcelWriter.writeInt(parcel, 3, webImage.ˎ());
        ParcelWriter.writeInt(parcel, 4, webImage.ˏ());
        ParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
    
    @Override
    public Object createFromParcel(final Parcel parcel) {
        return this.readFromParcel(parcel);
    }
    
    @Override
    public Object[] newArray(final int n) {
        return this.createArray(n);
    }
    
    public WebImage readFromParcel(final Parcel parcel) {
        // Returns the position where this object's data ends, which bounds the field loop below.
        final int end = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        Uri uri = null;
        int n = 0;
        int int1 = 0;
        while (parcel.dataPosition() < end) {
            final int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                default: {
                    // Fields with other ids are skipped whole, so a parcel carrying extra fields
                    // can still be read.
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    i = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    uri = ParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    continue;
                }
                case 3: {
                    n = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 4: {
                    int1 = ParcelReader.readInt(parcel, header);
                    continue;
                }
            }
        }
        // The loop stops at or past end, so this throws only when a field read ran beyond the
        // object; the message ends with the expected end position.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelReadException(decodeString(WebImageCreator.encodedChars[16] - 1, WebImageCreator.encodedChars[16] - 1, WebImageCreator.encodedChars[16] - 1).intern() + end, parcel);
        }
        // If a field id appears twice, the later value wins because each case simply overwrites
        // its variable.
        return new WebImage(i, uri, n, int1);
    }
    
    /**
     * Returns an array of n null slots for the Parcelable framework to fill; a negative n throws
     * NegativeArraySizeException.
     */
    public WebImage[] createArray(final int n) {
        return new WebImage[n];
    }
}
