/*
 * Holds one app's catalog metadata and moves it between three forms: Gson JSON (the
 * @SerializedName fields map snake_case keys), a database Cursor row through fromCursor, and an
 * Android Parcel through writeToParcel and CREATOR. Parcel carries no field names, so the Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. Ratings and
 * Publisher are built by their own fromCursor from the same row, while screenshots arrive as a
 * separate list. AppMetadataEntry names the storage table and columns. Log text, most column names
 * and toString separators are rebuilt at run time by decode from STRING_DATA.
 */
package com.norritro.agent.android.data.state;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.google.gson.annotations.SerializedName;
import com.norritro.agent.LogDispatcher;

import java.util.Arrays;
import java.util.List;

public class AppMetadata implements Parcelable {

    // Encoded string data, read by decode()
    private static final byte[] STRING_DATA = {63, -72, -121, 61, -7, -1, 7, 4, -13, -5, 1, -6, 11, -13, 16, -1, -23, 20, -7, -14,
            -5, 17, -17, -3, -19, 11, -1, -12, 4, -3, -14, 66, 9, 6, -11, -4, 1, -16, 1, -41, -24, 45, -2, -37, 22, 13,
            -21, 1, -5, 17, -21, 24, -26, -4, 17, -17, 0, 6, 1, 5, -62, -24, -14, 71, -8, 10, -3, -27, 27, -8, -49, -24,
            -14, 74, -13, 16, -1, -33, 25, -14, -5, 17, -17, -3, -18, 19, 2, -10, 12, -1, -21, 10, 1, -53, -24, -14, 80,
            -19, 17, -13, 3, -9, 10, -56, -14, 76, -15, 10, -10, -42, -24, 45, -2, -37, 22, 13, -21, -31, 27, 17, -21,
            -59, 25, 48, -5, -1, -6, 1, -84, 65, 16, -5, -1, -6, 1, -72, -14, 42, 27, 8, -1, -58, 21, 31, -4, -11, 3,
            -9, -43, -32, 81, -18, 13, -15, -2, 7, 3, -13, 5, 3, -33, 27, -8, 5, -76, 9, 6, -11, -4, 1, -16, 1, -8, 10,
            -3, -17, 20, -5, -8, -15, 10, -10, -14, 78, 3, -21, 8, -5, 8, -13, -5, 11, -55, 45, -2, -37, 22, 13, -21,
            -31, 27, 17, -21, -67, 85, -7, -11, 9, -17, -19, 25, -33, 15, 15, -17, 0, 5, -14, 66, -1, 12, -18, 13, -11,
            5, 2, -13, 4, -3, -51, -24, -1, 12, -18, 13, -11, 5, 2, -13, 4, -3, -14, 64, 17, -9, -12, 6, -9, -30, 25,
            -41, -24, -14, 74, -13, 16, -1, -33, 25, -14, -5, 17, -17, -3, -41, -24, -13, 16, -1, -23, 20, -7, -14, -5,
            17, -17, -3, -7, 19, -13, 2, -10, 12, -1, -21, 10, 1, 45, -2, -37, 22, 13, -21, -31, 27, 17, -21, -59, 38,
            15, 15, -17, 0, 5, -78, 71, 3, -71, -14, 81, -18, 13, -15, -2, 7, 3, -13, 5, 3, -3, -56, -14, 84, -19, 11,
            -1, -12, 4, -3, -51, -24};
    /**
     * Not final and read by toString: with 89, decodeKey << 1 gives 178 as the publisher
     * separator's offset, so changing it changes that output.
     */
    private static int decodeKey = 89;

    private String category;

    private String download;

    @SerializedName("icon_url")
    private String iconUrl;

    private String[] screenshots;

    /**
     * The JSON "package" value becomes the bundle id that AppMetadataCallback uses as the
     * AppStateManager lookup key.
     */
    @SerializedName("package")
    private String bundleId;

    private Ratings ratings;

    private String name;

    @SerializedName("last_updated")
    private String lastUpdated;

    private String description;

    private Publisher publisher;

    /**
     * Kept as the raw string from the source; nothing here parses it into a number or date.
     */
    @SerializedName("last_updated_timestamp")
    private String lastUpdatedTimestamp;

    private String version;

    /**
     * Used by CREATOR; any field added to writeToParcel must be read here at the same position, or
     * every later field shifts and is read as the wrong type or value. Nested Ratings and
     * Publisher are read with their own class loaders.
     */
    public AppMetadata(Parcel in) {
        LogDispatcher.w(decode(-STRING_DATA[93], 283, -STRING_DATA[84]));
        this.category = in.readString();
        this.download = in.readString();
        this.iconUrl = in.readString();
        this.screenshots = in.createStringArray();
        this.bundleId = in.readString();
        this.ratings = in.readParcelable(Ratings.class.getClassLoader());
        this.name = in.readString();
        this.lastUpdated = in.readString();
        this.description = in.readString();
        this.publisher = in.readParcelable(Publisher.class.getClassLoader());
        this.lastUpdatedTimestamp = in.readString();
        this.version = in.readString();

    }

    /**
     * Expects a cursor already moved onto a row; getColumnIndexOrThrow throws
     * IllegalArgumentException if any of these columns is missing from the query.
     */
    private AppMetadata(Cursor cursor, List<String> screenshots) {
        LogDispatcher.w(decode(-STRING_DATA[93], 107, -STRING_DATA[229]));
        this.category = cursor.getString(cursor.getColumnIndexOrThrow(AppMetadataEntry.COLUMN_NAME_CATEGORY));
        this.download = cursor.getString(cursor.getColumnIndexOrThrow(decode(-STRING_DATA[84], 161, STRING_DATA[7])));
        this.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow(decode(STRING_DATA[45], 168, STRING_DATA[7])));
        this.bundleId = cursor.getString(cursor.getColumnIndexOrThrow(decode(STRING_DATA[45], STRING_DATA[56], STRING_DATA[33])));
        this.ratings = Ratings.fromCursor(cursor);
        this.publisher = Publisher.fromCursor(cursor);
        this.name = cursor.getString(cursor.getColumnIndexOrThrow(decode(STRING_DATA[139], STRING_DATA[139] | 0xa7, STRING_DATA[56])));
        this.lastUpdated = cursor.getString(cursor.getColumnIndexOrThrow(decode(STRING_DATA[65], STRING_DATA[32], STRING_DATA[139])));
        this.description = cursor.getString(cursor.getColumnIndexOrThrow(decode(-STRING_DATA[84], 227, STRING_DATA[6])));
        this.lastUpdatedTimestamp = cursor.getString(cursor.getColumnIndexOrThrow(decode(STRING_DATA[65], 262, -STRING_DATA[84])));
        this.version = cursor.getString(cursor.getColumnIndexOrThrow(decode(STRING_DATA[56], STRING_DATA[17], STRING_DATA[100])));
        // A null list leaves screenshots null; otherwise toArray fills a pre-sized array, so later
        // changes to the caller's list do not reach this object.
        if(screenshots != null) {
            this.screenshots = new String[screenshots.size()];
            screenshots.toArray(this.screenshots);
        }
    }

    /**
     * Leaves every field null until something, such as Gson's field-based deserialization, fills
     * them.
     */
    public AppMetadata() {

    }

    /**
     * The only way to reach the private Cursor constructor from outside this class.
     */
    public static AppMetadata fromCursor(Cursor cursor, List<String> screenshots) {
        return new AppMetadata(cursor, screenshots);
    }


    /**
     * @return Timestamp of this entry
     */
    public String getLastUpdatedTimestamp() {
        return this.lastUpdatedTimestamp;
    }

    /**
     * @return The ratings object associated with this set of metadata
     */
    public Ratings getRatings() {
        return this.ratings;
    }

    /**
     * @return This category for this metadata app
     */
    public String getCategory() {
        return category;
    }

    /**
     * @return The download URI associate with this metadata app
     */
    public String getDownload() {
        return download;
    }

    /**
     * @return The URL for the icon associated with this metadata app
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * @return A list of URLs for screenshots associated with this metadata app
     */
    public String[] getScreenshots() {
        // Returns the internal array itself, so a caller writing into it changes this object.
        return screenshots;
    }

    /**
     * @return The Bundle ID of this metadata app.
     */
    public String getBundleId() {
        return bundleId;
    }

    /**
     * @return The name of this metadata app
     */
    public String getName() {
        return name;
    }

    /**
     * @return The last updated date string of this metadata app.
     */
    public String getLastUpdated() {
        return lastUpdated;
    }

    /**
     * @return The description of this metadata app
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return The publisher entity of this app
     */
    public Publisher getPublisher() {
        return this.publisher;
    }

    /**
     * @return The version of this app.
     */
    public String getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        // Each field follows a decoded separator; string fields get a closing quote, while
        // screenshots, ratings and publisher are appended unquoted through Arrays.toString or
        // their own toString, which print "null" when absent.
        final StringBuilder sb = new StringBuilder(decode(-STRING_DATA[93], -STRING_DATA[43], -STRING_DATA[84]));
        sb.append(category).append('\'');
        sb.append(decode(STRING_DATA[73], -STRING_DATA[52], STRING_DATA[139])).append(download).append('\'');
        sb.append(decode(STRING_DATA[73], -STRING_DATA[141], STRING_DATA[6])).append(iconUrl).append('\'');
        sb.append(decode(STRING_DATA[73], 304, STRING_DATA[65])).append(Arrays.toString(screenshots));
        sb.append(decode(STRING_DATA[73], 237, STRING_DATA[139])).append(bundleId).append('\'');
        sb.append(decode(STRING_DATA[73], STRING_DATA[73] | 0x11, STRING_DATA[33])).append(ratings);
        sb.append(decode(STRING_DATA[73], 100, STRING_DATA[7])).append(name).append('\'');
        sb.append(decode(STRING_DATA[73], 248, STRING_DATA[12])).append(lastUpdated).append('\'');
        sb.append(decode(STRING_DATA[73], 213, STRING_DATA[12])).append(description).append('\'');
        sb.append(decode(STRING_DATA[73], decodeKey << 1, STRING_DATA[139])).append(publisher);
        sb.append(decode(STRING_DATA[73], 68, STRING_DATA[17])).append(lastUpdatedTimestamp).append('\'');
        sb.append(decode(STRING_DATA[73], 317, STRING_DATA[6])).append(version).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Nested objects are written with flags 0 rather than the incoming flags value.
        LogDispatcher.w(decode(-STRING_DATA[93], -STRING_DATA[93] | 0x88, STRING_DATA[142]));
        parcel.writeString(category);
        parcel.writeString(download);
        parcel.writeString(iconUrl);
        parcel.writeStringArray(screenshots);
        parcel.writeString(bundleId);
        parcel.writeParcelable(ratings,0);
        parcel.writeString(name);
        parcel.writeString(lastUpdated);
        parcel.writeString(description);
        parcel.writeParcelable(publisher,0);
        parcel.writeString(lastUpdatedTimestamp);
        parcel.writeString(version);
    }

    /**
     * Android finds this field by its name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<AppMetadata> CREATOR = new Parcelable.Creator<AppMetadata>() {
        @Override
        public AppMetadata createFromParcel(Parcel in) {
            return new AppMetadata(in);
        }

        @Override
        public AppMetadata[] newArray(int size) {
            return new AppMetadata[size];
        }
    };

    // Rebuilds an encoded string from STRING_DATA
    private static String decode(int start, int offset, int length) {
        // Builds length + 4 bytes: the first is 118 - start, and each next one adds the following
        // STRING_DATA entry plus 2, reading from index offset + 4 onward. For length 0 that is
        // four bytes using STRING_DATA[offset+4] through STRING_DATA[offset+6]; reads past the
        // array throw ArrayIndexOutOfBoundsException. The hibyte-0 String constructor maps each
        // byte b to the char b & 0xff, and intern returns the shared instance.
        int value = 118 - start;
        byte[] data = STRING_DATA;
        int size = length + 4;
        int position = offset + 4;
        int index = 0;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            position++;
            value = value + last + 2;
        }
        while (true) {
            out[index] = (byte) value;
            // The post-increment compares before advancing, so size bytes are written while only
            // size - 1 deltas are read.
            if (index++ == last) {
                return new String(out, 0).intern();
            }
            byte delta = data[position];
            position++;
            value = value + delta + 2;
        }
    }

    /**
     * Declares the storage table and column names; being abstract, it is never instantiated. _ID
     * repeats the BaseColumns value "_id" and hides the inherited constant.
     */
    public static abstract class AppMetadataEntry implements BaseColumns {
        public static final String TABLE_NAME = "appmetadata";
        public static final String _ID = "_id";
        public static final String COLUMN_NAME_CATEGORY = "category";
        public static final String COLUMN_NAME_DOWNLOAD = "download";
        public static final String COLUMN_NAME_ICON_URL = "icon_url";
        public static final String COLUMN_NAME_IDENTIFIER = "identifier";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_DESCRIPTION = "description";
        public static final String COLUMN_NAME_LAST_UPDATED = "last_updated";
        public static final String COLUMN_NAME_LAST_UPDATED_TIMESTAMP = "last_updated_timestamp";
        public static final String COLUMN_NAME_CACHE_WRITE_TIME = "cache_write_time";
        public static final String COLUMN_NAME_VERSION = "version";

        // Encoded string data, read by decode()
        private static final byte[] STRING_DATA = {96, 34, -37, -61, 6, 0, -8, -5, 12, 4, -2, 5, -12, 12, -17, 0, 22, -21, 6, 13,
                4, -18, 16, 2, 18, -12, 0, 11, -5, 2, -10, -7, 10, 3, -2, 15, -2, 3, -1, -4, 4, 7, -23, 6, 10, -10, 16,
                7, -20, 12, -3, 9, 7, -11, 2, 16, -21, 4, 7, -14, 1, 4, 9, -14, 20, -2, 4, -18, 20, 14, -11, 9, -9, 6,
                0, -13, 17, -14, 10, -6, -3, 12, -5, 2, 12, -17, 0, 22, -21, 6, 13, 4, -18, 16, 2, 6, -20, 12, -3, 9,
                -13, 0, 20, -11, -2, 3, -18, 16, -1, -7, -2, -6};
        private static int decodeKey = 22;

        // Rebuilds an encoded string from STRING_DATA
        private static String decode(int offset, int length, int start) {
            int index = 0;
            int position = 105 - offset;
            byte[] data = STRING_DATA;
            int size = length + 3;
            int value = start + 95;
            byte[] out = new byte[size];
            if (data == null) {
                value = value + -size + 1;
                position++;
            }
            while (true) {
                out[index++] = (byte) value;
                if (index == size) {
                    return new String(out, 0).intern();
                }
                value = value + -data[position] + 1;
                position++;
            }
        }
    }
}
