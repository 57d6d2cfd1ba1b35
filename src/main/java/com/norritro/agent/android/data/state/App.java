/*
 * Models one app together with its state, install and update flags, download progress and
 * metadata. An instance is filled from a database cursor whose column names are rebuilt by
 * decodeString, from a Parcel, from AppMetadata, or from an identifier, title and icon.
 * writeToParcel and the Parcel constructor must keep the same field order. Equality and hashing
 * use only the identifier, so apps that differ in state still match in sets and maps. AppEntry
 * holds the table and column names.
 */
package com.norritro.agent.android.data.state;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.norritro.agent.LogDispatcher;

public class App implements android.os.Parcelable {
	static final String DEFAULT_ICON_URI = "android.resource://com.norritro.agent.android/drawable/missing_app_icon";
	/**
	 * Every instance starts with this progress value, because no constructor assigns progress
	 * except the Parcel one.
	 */
	public static final float DEFAULT_PROGRESS = -1;
	public static final float DOWNLOAD_FINISHED = 1;
	private String identifier;
	private String title;
	private String description;
	private String icon_url;
	private String uri;
	public boolean uploaded;

	private AppState state = AppState.IDLE;

	/**
	 * Column names for the app table; BaseColumns supplies the _ID convention as well.
	 */
	public static abstract class AppEntry implements BaseColumns {
		public static final String TABLE_NAME = "app";
		public static final String COLUMN_NAME_IDENTIFIER = "identifier";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_DESCRIPTION = "description";
		public static final String COLUMN_NAME_ICON_URL = "icon_url";
		public static final String COLUMN_NAME_URI = "uri";
		public static final String COLUMN_NAME_VERSION = "version";
		public static final String COLUMN_NAME_STATE = "state";
		public static final String COLUMN_NAME_UPLOADED = "uploaded";
		public static final String _ID = "_id";

		private static int ENCODED_ENTRY_KEY = 75;
		private static final byte[] ENCODED_ENTRY_STRINGS = new byte[] { 45, -123, -52, 79, 0, 20, -18, 16, -14, 1, 6, 0, -8, -5, 12, 4, -2, 5, -12, 18,
				-12, 0, 11, -5, 2, 6, 5, -2, 15, -2, 0, 2, 4, 10, 7, -11, 2, 16, -21, 4, 7, -9, 6, 0, -13, 17, -14, 10,
				-6, -3, 12, -5, 2, 12, -10, 9, 8 };

		// Rebuilds a string from the running deltas in ENCODED_ENTRY_STRINGS
		private static String decodeEntryString(int seed, int offset, int length) {
			// The output has 11 - length characters: the first is 118 - seed, and each next one
			// subtracts data[index] and adds 1 as index climbs from 53 - offset; for example
			// length 4 yields 7 characters from 6 deltas. length must stay below 11.
			int index = 53 - offset;
			int size = 11 - length;
			int value = 118 - seed;
			byte[] data = ENCODED_ENTRY_STRINGS;
			int pos = 0;
			byte[] out = new byte[size];
			int last = size - 1;
			if (data == null) {
				int start = index;
				index++;
				value = start + -value + 1;
			}
			while (true) {
				out[pos] = (byte) value;
				if (pos++ == last) {
					return new String(out, 0).intern();
				}
				byte delta = data[index];
				index++;
				value = value + -delta + 1;
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
		public App createFromParcel(Parcel in) {
			return new App(in);
		}

		public App[] newArray(int size) {
			return new App[size];
		}
	};

	public static App fromCursor( Cursor cursor )
	{
		return new App( cursor );
	}

	/**
	 * Every column lookup uses getColumnIndexOrThrow, so a cursor missing any of the eight columns
	 * throws IllegalArgumentException before the object is built.
	 */
	private App(Cursor cursor){
		int index = cursor.getColumnIndexOrThrow(decodeString(ENCODED_STRINGS[17], 28, ENCODED_STRINGS[64]));
		identifier = cursor.getString(index);
		index = cursor.getColumnIndexOrThrow(decodeString(ENCODED_STRINGS[64], 338, ENCODED_STRINGS[38]));
		title = cursor.getString(index);
		index = cursor.getColumnIndexOrThrow(decodeString(-ENCODED_STRINGS[27], 328, ENCODED_STRINGS[34]));
		description = cursor.getString(index);
		byte iconKey = ENCODED_STRINGS[17];
		index = cursor.getColumnIndexOrThrow(decodeString(iconKey, iconKey | 0x88, ENCODED_STRINGS[10]));
		icon_url = cursor.getString(index);
		index = cursor.getColumnIndexOrThrow(decodeString(ENCODED_STRINGS[80], 104, ENCODED_STRINGS[8]));
		uri = cursor.getString(index);
		byte stateKey = ENCODED_STRINGS[34];
		index = cursor.getColumnIndexOrThrow(decodeString(stateKey, stateKey | 0x10, ENCODED_STRINGS[38]));
		// The stored text must be an exact AppState constant name; an unknown name throws
		// IllegalArgumentException and null throws NullPointerException.
		state = AppState.valueOf(cursor.getString(index));
		byte uploadedKey = ENCODED_STRINGS[80];
		index = cursor.getColumnIndexOrThrow(decodeString(uploadedKey, uploadedKey | 0x50, ENCODED_STRINGS[10]));
		// Only the stored integer 1 counts as uploaded; 0 and every other value read as false.
		uploaded = cursor.getInt(index) == 1;
		byte versionKey = ENCODED_STRINGS[10];
		index = cursor.getColumnIndexOrThrow(decodeString(versionKey, versionKey | 0x20, ENCODED_STRINGS[209]));
		version = cursor.getString(index);
		LogDispatcher.logCallerWarning(decodeString(58, -ENCODED_STRINGS[129], -ENCODED_STRINGS[19]) + version);
	}

	/**
	 * Although declared below the cursor constructor, these initializers run before each
	 * constructor body, so progress is -1 and both flags are false unless a constructor sets them.
	 */
	public float progress = DEFAULT_PROGRESS;
	private AppMetadata appMetadata = null;
	private boolean is_update_available = false;
	private int latest_update_version_available = 0;
	public boolean is_recommended;
	private String version;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field on one side shifts every later read.
	 */
	private App(Parcel parcel) {
		identifier = parcel.readString();
		title = parcel.readString();
		description = parcel.readString();
		icon_url = parcel.readString();
		uri = parcel.readString();
		uploaded = parcel.readInt() == 1;
		progress = parcel.readFloat();
		// writeToParcel writes getStateIdentifier(), so that value must equal the constant's name
		// for valueOf to restore it.
		state = AppState.valueOf(parcel.readString());
		is_recommended = parcel.readInt() == 1;
		is_update_available = parcel.readInt() == 1;
		latest_update_version_available = parcel.readInt();
		version = parcel.readString();
		LogDispatcher.logCallerWarning(decodeString(58, 194, 39) + version);
		// Loaded with AppMetadata's own class loader so the Parcelable class can be resolved when
		// unparcelling.
		appMetadata = parcel.readParcelable(AppMetadata.class.getClassLoader());
	}

	/**
	 * Description and uri stay null, and every app built this way starts as OPENED.
	 */
	protected App(AppMetadata appMetadata) {
		identifier = appMetadata.getBundleId();
		title = appMetadata.getName();
		icon_url = appMetadata.getIconUrl();
		setAppMetadata(appMetadata);
		state = AppState.OPENED;
		version = appMetadata.getVersion();
		LogDispatcher.logCallerWarning(decodeString(58, 385, 38) + version);
	}

	/**
	 * State stays IDLE, and version, description and uri stay null until set.
	 */
	public App(String identifier, String title, String icon_url){
		this.identifier = identifier;
		this.title = title;
		this.icon_url = icon_url;
	}

	/**
	 * Asks PackageManager for the installed versionCode of the package named by identifier; any
	 * exception, such as a package that is not installed, yields 0. The stored version string from
	 * getVersion() is a separate value.
	 */
	public int getVersion(Context context) {
		int version = 0;
		try {
			version = context.getPackageManager()
					.getPackageInfo(identifier, 0).versionCode;
		} catch (Exception e) {
		}
		return version;
	}

	public String getVersion() {
		return version;
	}
	public AppMetadata getAppMetadata() {
		return appMetadata;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getUri() {
		return uri;
	}
	public String getIconUrl() {
		return icon_url;
	}

	public String getTitle() {
		return title;
	}

	public AppState getState() {
		return state;
	}

	public String getDescription() {
		return description;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public boolean isInstalled() {
		return (state == AppState.INSTALLED || state == AppState.OPENED);
	}

	/**
	 * The update flag alone is enough, so an app in any state counts once an update is flagged.
	 */
	public boolean isNotifiable() {
		return (state == AppState.DOWNLOADING
				|| state == AppState.INSTALLED
				|| state == AppState.INSTALLING
				|| state == AppState.WAITING_FOR_DOWNLOAD
				|| state == AppState.UPDATE_AVAILABLE  || is_update_available);

	}

	public boolean isRecommended() {
		return is_recommended;
	}

	public boolean isUninstalled() {
		return state == AppState.UNINSTALLED;
	}

	public float getProgress() {
		return progress;
	}

	public boolean isUpdateAvailable() {
		return is_update_available;
	}
	
	public void setUpdateAvailable(boolean is_update_available) {
		this.is_update_available = is_update_available;
	}
	
	public int getLatestVersionAvailable() {
		return latest_update_version_available;
	}
	
	public void setLatestVersionAvailable(int latest_update_version_available) {
		this.latest_update_version_available = latest_update_version_available;
	}
	
	/**
	 * Uses only identifier, to match equals: a null identifier hashes to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
		return result;
	}

	/**
	 * The getClass check means an App never equals an instance of a subclass, even with the same
	 * identifier.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		App other = (App) obj;
		if (identifier == null) {
			if (other.identifier != null)
				return false;
		} else if (!identifier.equals(other.identifier))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Each text field is followed by a closing quote, while booleans, progress, state and the
		// version number are appended bare.
		builder.append(decodeString(58, 139, ENCODED_STRINGS[117])).append(identifier).append('\'');
		builder.append(decodeString(ENCODED_STRINGS[111], ENCODED_STRINGS[67], ENCODED_STRINGS[80])).append(title).append('\'');
		builder.append(decodeString(ENCODED_STRINGS[111], 314, ENCODED_STRINGS[7])).append(description).append('\'');
		builder.append(decodeString(ENCODED_STRINGS[111], 93, ENCODED_STRINGS[127])).append(icon_url).append('\'');
		builder.append(decodeString(ENCODED_STRINGS[111], 342, ENCODED_STRINGS[209])).append(uri).append('\'');
		builder.append(decodeString(ENCODED_STRINGS[111], 235, ENCODED_STRINGS[34])).append(uploaded);
		builder.append(decodeString(ENCODED_STRINGS[111], 348, ENCODED_STRINGS[311])).append(is_recommended);
		builder.append(decodeString(ENCODED_STRINGS[111], 106, ENCODED_STRINGS[34])).append(progress);
		builder.append(decodeString(ENCODED_STRINGS[111], ENCODED_STRINGS[127], ENCODED_STRINGS[10])).append(state);
		builder.append(decodeString(ENCODED_STRINGS[111], 364, -ENCODED_STRINGS[146])).append(is_update_available);
		builder.append(decodeString(ENCODED_STRINGS[111], 161, ENCODED_STRINGS[3] - 1)).append(latest_update_version_available);
		builder.append(decodeString(ENCODED_STRINGS[111], ENCODED_STRINGS[8], ENCODED_STRINGS[64])).append(version);
		builder.append('}');
		return builder.toString();
	}

	public String toAnalyticsString() {
		byte formatKey = ENCODED_STRINGS[8];
		// The decoded pattern is formatted with two arguments, in order: the identifier and the
		// state.
		return String.format(decodeString(formatKey, formatKey | 0x74, ENCODED_STRINGS[103]), getIdentifier(), getState());
	}

	@Override
	public void writeToParcel(Parcel destination, int flags) {
		destination.writeString(identifier);
		destination.writeString(title);
		destination.writeString(description);
		destination.writeString(icon_url);
		destination.writeString(uri);
		destination.writeInt(uploaded ? 1 : 0);
		destination.writeFloat(progress);
		// Written as the state identifier and read back with AppState.valueOf in the Parcel
		// constructor.
		destination.writeString(state.getStateIdentifier());
		destination.writeInt(is_recommended ? 1 : 0);
		destination.writeInt(is_update_available ? 1 : 0);
		destination.writeInt(latest_update_version_available);
		destination.writeString(version);
		destination.writeParcelable(appMetadata, 0);
	}

	protected void setAppMetadata(AppMetadata appMetadata) {
		this.appMetadata = appMetadata;
	}

	protected void setTitle(String title) {
		this.title = title;
	}

	protected void setState(AppState state) {
		// Setting UPDATE_AVAILABLE raises the flag, but no other state clears it; only
		// setUpdateAvailable(false) does, so isNotifiable stays true after a later state change.
		if (state == AppState.UPDATE_AVAILABLE)
			setUpdateAvailable(true);
		this.state = state;
	}

	protected void setUri(String uri) {
		this.uri = uri;
	}

	protected void setIsRecommended(boolean is_recommended) {
		this.is_recommended = is_recommended;
	}

	protected void setIconUrl(String icon_url) {
		this.icon_url = icon_url;
	}

	protected void setVersion(String version) {
		this.version = version;
	}

	private static int ENCODED_KEY = 184;
	/**
	 * One delta table shared by every decodeString call in this class, including the column names
	 * used by the cursor constructor and the toString labels.
	 */
	private static final byte[] ENCODED_STRINGS = new byte[] {
			113, -103, 22, 32, -13, 85, -18, 12, 0, -11, 5, -2, -50, -13, 82, 0, -20, 18, -16,
			-41, -13, 83, -12, 10, -9, -8, -41, -23, 0, -20, 18, -16, -6, 0, 8, 5, -12, -4, 2, -5, 12, -18, 12, 0, -11,
			5, -2, 46, -1, -81, 34, 49, -4, 0, -5, 2, -83, 81, -14, -5, 2, -69, 46, 18, 7, -6, -3, 16, -85, 85, -18, 12,
			0, -11, 5, -2, -79, 69, 2, -5, 6, -9, -69, 85, -22, 10, 8, -17, -44, -27, -6, -5, 2, -15, 2, 0, -2, -13, 72,
			-7, 11, -2, -16, 21, -4, -7, -48, -23, -4, -10, -13, 79, 1, -4, -9, 10, -14, 13, -1, -55, -26, 18, -8, -11,
			7, -8, -7, 9, -6, -43, -22, 77, -72, -13, 82, 0, -20, 18, -16, -44, -22, 77, 9, 46, -1, 10, -19, -6, 0, 8,
			5, -12, -4, 2, -5, 12, -54, -23, -7, 11, -2, -16, 21, -4, -7, -13, 75, -12, 18, -16, 13, 0, -22, 21, -6,
			-13, -4, 18, -16, -7, 22, -18, 12, 0, -11, 5, -2, -16, 1, 20, -22, 7, 2, -12, 0, 9, -8, -41, 46, -1, -81,
			47, 16, 16, -16, 1, 6, -77, 72, 4, -79, 46, 18, 7, -6, -3, 16, -85, 85, -18, 12, 0, -11, 5, -2, -79, 69, 2,
			-5, 6, -9, -69, 85, -22, 10, 8, -17, -44, -27, -13, 84, -6, -5, 2, -15, 2, 0, -2, -40, 12, -11, 13, -4, -7,
			-6, -55, 67, -14, 13, -5, 5, -4, -16, 1, -44, -12, -1, 51, 11, -3, -64, 51, 9, 8, -17, -4, 12, 8, -75, 50,
			5, -3, 8, 5, -71, 50, 12, -11, 13, -4, -7, -6, -54, 52, 13, -18, 21, -23, 0, 9, -8, -55, 61, -5, 9, -1, -11,
			4, -8, -9, 1, 14, -1, -18, 9, -7, 11, -2, -13, 67, 0, 13, -17, 14, -10, 6, 3, -12, 5, -2, -50, -23, 0, 13,
			-17, 14, -10, 6, 3, -12, 5, -2, -12, 10, -9, -8, -13, 84, -4, -10, -45, -23, -13, 72, 9, -21, 18, -14, -3,
			11, -3, -1, -9, 8, -11, 0, -2, -40, -13, 72, 9, -21, 21, -6, -13, -4, 18, -16, -7, 1, 20, -22, 7, 2, -12, 0,
			9, -8, -41, 46, -1, -81, 76, -9, 14, -20, 2, -4, 18, -20, -66, 46, 18, 7, -6, -3, 16, -85, 85, -18, 12, 0,
			-11, 5, -2, -79, 69, 2, -5, 6, -9, -69, 85, -22, 10, 8, -17, -44, -27
	};

	// Rebuilds a string from the running deltas in ENCODED_STRINGS
	private static String decodeString(int seed, int offset, int length) {
		// The output has length + 3 characters: the first is 123 - seed, and each next one adds
		// data[index] + 1 as index climbs from offset + 4; for example length 5 yields 8
		// characters from 7 deltas.
		int index = offset + 4;
		int value = 123 - seed;
		int size = length + 3;
		byte[] data = ENCODED_STRINGS;
		int pos = 0;
		byte[] out = new byte[size];
		if (data == null) {
			int start = index;
			index++;
			value = start + size + 1;
		}
		while (true) {
			out[pos] = (byte) value;
			if (++pos == size) {
				return new String(out, 0).intern();
			}
			byte delta = data[index];
			index++;
			value = value + delta + 1;
		}
	}
}
