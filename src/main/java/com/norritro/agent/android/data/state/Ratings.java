/*
 * Holds an app's comment count as a string, its rating as a double and its thumbs-down count as an
 * int, filled from a Cursor row, a Parcel or, by its Gson annotations, from JSON. The Parcel
 * constructor and writeToParcel share the order string, double, int. Column names and toString
 * labels are built at run time by DECODE_STRING from the class's byte table. The nested
 * RatingsEntry holds the column-name constants.
 */
package com.norritro.agent.android.data.state;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.google.gson.annotations.SerializedName;

public class Ratings implements Parcelable {
        /**
         * Gson maps the JSON keys named here onto these fields; rating has no annotation, so its
         * field name is used as the key.
         */
        @SerializedName("commentcount")
        private String commentCount;
        private double rating;
        @SerializedName("thumbsdowncount")
        private int thumbsDownCount;

    private static final byte[] encodedBytes = {36, -66, -94, -69, -2, -16, -14, -22, -5, -8, -35, -10, -2, -8, -21, -8, -26, -1, -22, -25, 3, -34, -9, -3, -6, -23, -29, -10, -2, -8, -21, -8, -31, 5, -25, -9, -21, -26, 68, -31, 5, -25, -9, -21, -56, 1, 5, -25, -9, -21, -2, -6, -38, -2, -16, -14, -22, -5, -8, -63, 30, -8, -21, -8, -69, -36, -26, 70, -26, -1, -22, -25, 3, -61, 29, -6, -23, -57, 30, -8, -21, -8, -69};
    private static int decodeKey = 134;

    /**
     * Must read string, double, int in the order writeToParcel writes them.
     */
    public Ratings(Parcel in) {
        this.commentCount = in.readString();
        this.rating = in.readDouble();
        this.thumbsDownCount = in.readInt();
    }

    /**
     * Private, so building from a cursor goes through fromCursor; a missing column makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private Ratings(Cursor cursor) {
        commentCount = cursor.getString(cursor.getColumnIndexOrThrow(DECODE_STRING(encodedBytes[17], -encodedBytes[22], 55)));
        rating = cursor.getDouble(cursor.getColumnIndexOrThrow(DECODE_STRING(27, -encodedBytes[5], encodedBytes[67])));
        thumbsDownCount = cursor.getInt(cursor.getColumnIndexOrThrow(DECODE_STRING(11, encodedBytes[33], 72)));
    }

    public static Ratings fromCursor(Cursor cursor) {
        return new Ratings(cursor);
    }

    public static final Parcelable.Creator<Ratings> CREATOR
            = new Parcelable.Creator<Ratings>() {
        @Override
        public Ratings createFromParcel(Parcel in) {
            return new Ratings(in);
        }

        @Override
        public Ratings[] newArray(int size) {
            return new Ratings[size];
        }
    };

    public String getCommentCount() {
        return commentCount;
    }

    public double getRating() {
        return rating;
    }

    public int getThumbsDownCount() {
        return thumbsDownCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(commentCount);
        out.writeDouble(rating);
        out.writeInt(thumbsDownCount);
    }

    @Override
    public String toString() {
        // The comment count is quoted but the rating and thumbs-down count are not, and the text
        // ends with a closing brace.
        return DECODE_STRING(40, encodedBytes[45] - 1, -encodedBytes[52]) + commentCount + '\'' +  DECODE_STRING(32, 13, encodedBytes[45] - 1) + rating +  DECODE_STRING(-encodedBytes[73], -encodedBytes[73] & 6, (-encodedBytes[73] & 6) - 4) + thumbsDownCount + '}';
    }

    // Decodes an obfuscated string from encodedBytes
    private static String DECODE_STRING(int start, int b, int j) {
        // The result has 22 - b characters and the first code is j + 44; each later code is the
        // previous one plus a table byte plus 14. The position is incremented before each read, so
        // the first byte used is at start + 5.
        int position = start + 4;
        byte[] source = encodedBytes;
        int length = 22 - b;
        int current = j + 44;
        int index = 0;
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;
        if (source == null) {
            current = current + lastIndex + 14;
        }
        while (true) {
            decoded[index] = (byte) current;
            // The index is checked before it advances, so exactly length codes are written before
            // returning.
            if (index == lastIndex) {
                return new String(decoded, 0).intern();
            }
            position++;
            byte delta = source[position];
            index++;
            current = current + delta + 14;
        }
    }
/**
 * Holds the column-name constants for stored rating rows, plus its own byte table and decoding
 * routine.
 */
public abstract static class RatingsEntry implements BaseColumns {
        private static final byte[] encodedBytes = {64, -54, 53, -99, 13, -1, 1, -7, 10, 7, -20, 5, 13, 7, -6, 7, -11, 14, -7, -10, 18, -19, 6, 12, 9, -8, -14, 5, 13, 7, -6, 7, -16, 20, -10, 6, -6};
    private static int decodeKey = 231;
    public static final String COLUMN_NAME_COMMENT_COUNT = "comment_count";
        public static final String COLUMN_NAME_RATING = "rating";
        public static final String COLUMN_NAME_THUMBS_DOWN_COUNT = "thumbs_down_count";
    

    // Decodes an obfuscated string from encodedBytes
    private static String DECODE_STRING(int b, int i, int j) {
        // The result has j + 6 characters and the first code is b + 99; each later code is the
        // previous one plus a table byte minus 1. The position advances before each read, so the
        // first byte used is at 32 - 4 * i.
        int position = 31 - i * 4;
        byte[] source = encodedBytes;
        int index = 0;
        int length = j + 6;
        int current = b + 99;
        byte[] decoded = new byte[length];
        if (source == null) {
            current = current + position - 1;
        }
        while (true) {
            decoded[index] = (byte) current;
            position++;
            if (++index == length) {
                // The result is returned without interning, unlike the outer class's routine.
                return new String(decoded, 0);
            }
            current = current + source[position] - 1;
        }
    } }

}
