/*
 * Holds a publisher's website, privacy policy URL, email and name as strings, filled either from
 * the current row of a Cursor or from a Parcel. The Parcel constructor and writeToParcel use the
 * same field order, so a written Publisher reads back unchanged. Cursor column names and toString
 * text are built at run time by DECODE_STRING from the class's byte table. The nested
 * PublisherEntry holds column-name constants and its own byte-table routine.
 */
package com.norritro.agent.android.data.state;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class Publisher implements Parcelable {
    private String website;
    private String privacyPolicyUrl;
    private String email;
    private String name;

    private static final byte[] encodedBytes = {19, -25, -24, 17, 34, 19, -1, 26, 5, 31, 11, 35, 6, 19, 6, 27, 19, 3, 35, 1, 29, 4, 24, 28, -62, 29, 4, 24, 56, 38, 28, -53, 8, 28, 8, 13, 63, 38, -21, 35, 6, 19, 6, 27, 19, 3, 7, 20, 34, 19, -1, 26, 5, 31, 56, 38, 11, 35, 6, 19, 6, 27, 19, 3, 35, 10, 8, 28, 8, 13, 28, -64, 14, 25, 3, 37, 14, -6, 57, -15, 19, 19, 22, -6, 52, -13, 22, 63, 38, 11, 35, 6, 19, 6, 27, 19, 3, 35, -1, 14, 25, 3, 37, 14, -6, 42, -1, 17, 19, 19, 22, -6, 42, -6, 19, 22};
    private static int decodeKey = 114;

    public static Publisher fromCursor(Cursor cursor) {
        // Reads the cursor's current row; the caller must position the cursor first.
        return new Publisher(cursor);
    }
    public static final Parcelable.Creator<Publisher> CREATOR
            = new Parcelable.Creator<Publisher>() {
        @Override
        public Publisher createFromParcel(Parcel in) {
            return new Publisher(in);
        }

        @Override
        public Publisher[] newArray(int size) {
            return new Publisher[size];
        }
    };


    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the fields.
     */
    public Publisher(Parcel in) {
        this.website = in.readString();
        this.privacyPolicyUrl = in.readString();
        this.email = in.readString();
        this.name = in.readString();
    }

    public Publisher(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a built column name is not in
        // the cursor, so every column must be present.
        website = cursor.getString(cursor.getColumnIndexOrThrow(DECODE_STRING(encodedBytes[19] - 1, (encodedBytes[19] - 1) | 0x55, -encodedBytes[38])));
        privacyPolicyUrl = cursor.getString(cursor.getColumnIndexOrThrow(DECODE_STRING(encodedBytes[46], encodedBytes[19] - 1, encodedBytes[19] - 1)));
        email = cursor.getString(cursor.getColumnIndexOrThrow(DECODE_STRING(encodedBytes[46], encodedBytes[4] - 1, encodedBytes[35])));
        name = cursor.getString(cursor.getColumnIndexOrThrow(DECODE_STRING(encodedBytes[46], encodedBytes[46] | 0x48, encodedBytes[72])));
    }

    public String getWebsite() {
        return website;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getEmail() {
        return email;
    }
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes around the run-time built labels, and the text
        // ends with a closing brace.
        return DECODE_STRING(encodedBytes[29] + 1, encodedBytes[84] - 1, encodedBytes[65] - 1) + website + '\'' +  DECODE_STRING(75, encodedBytes[0], encodedBytes[32]) + privacyPolicyUrl + '\'' +  DECODE_STRING(75, 59, encodedBytes[0]) + email + '\'' +  DECODE_STRING(75, 66, encodedBytes[47]) + name + '\'' + '}';
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this.website);
        out.writeString(this.privacyPolicyUrl);
        out.writeString(this.email);
        out.writeString(this.name);
    }

    // Decodes an obfuscated string from encodedBytes
    private static String DECODE_STRING(int i, int h, int j) {
        // The result has 28 - j characters and the first code is 119 - i; each later code is the
        // previous one minus a table byte plus 16, reading from index 89 - h onward. Index starts
        // at -1 because it is incremented before each write.
        int index = -1;
        int length = 28 - j;
        int current = 119 - i;
        byte[] source = encodedBytes;
        int position = 89 - h;
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;
        if (source == null) {
            current = current + -position++ + 16;
        }
        while (true) {
            index++;
            decoded[index] = (byte) current;
            if (index == lastIndex) {
                return new String(decoded, 0).intern();
            }
            // The byte is read before the position advances, so the first byte used is at the
            // starting position itself.
            byte delta = source[position];
            position++;
            current = current + -delta + 16;
        }
    }
/**
 * Holds the column-name constants for stored publisher rows, plus its own byte table and decoding
 * routine.
 */
public abstract static class PublisherEntry implements BaseColumns {
        private static final byte[] encodedBytes = {125, 65, 70, -84, -16, -1, 19, -8, 13, -13, 7, -17, 12, -1, 12, -9, -1, 15, -17, 17, -11, 14, -6, 7, -17, 12, -1, 12, -9, -1, 15, -17, 8, 10, -10, 10, 5, 7, -17, 12, -1, 12, -9, -1, 15, -17, 19, 4, -7, 15, -19, 4, 24, -24, 19, 1, -1, -1, -4, 24, -24, 24, -1, -4};
    private static int decodeKey = 118;
    public static final String COLUMN_NAME_PUBLISHER_WEBSITE = "website";
    public static final String COLUMN_NAME_PUBLISHER_PRIVACY_POLICY_URL = "publisher_privacy_policy_url";
        public static final String COLUMN_NAME_PUBLISHER_EMAIL = "publisher_email";
        public static final String COLUMN_NAME_PUBLISHER_NAME = "publisher_name";
    

    // Decodes an obfuscated string from encodedBytes
    private static String DECODE_STRING(int i, int h, int j) {
        // The result has 28 - i characters, the first code is 119 - 7 * j, and each later code is
        // the previous one plus a table byte minus 2, reading from index 37 - h onward.
        byte[] source = encodedBytes;
        int length = 28 - i;
        int current = 119 - j * 7;
        int position = 37 - h;
        int index = 0;
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;
        if (source == null) {
            current = lastIndex + position++ - 2;
        }
        while (true) {
            decoded[index] = (byte) current;
            if (index++ == lastIndex) {
                // Unlike the outer class's routine, the result is not interned.
                return new String(decoded, 0);
            }
            byte delta = source[position];
            position++;
            current = current + delta - 2;
        }
    } }

}
