/*
 * Keeps password tokens from AuthToken in a local SQLite database and gates checks behind a
 * failure count. getInstance hands out one shared helper; queryLatest selects the single current
 * row, filtered by lastTimestamp, and readCredential, verifyAndRecord, isValid, isLocked and the
 * count updates all act on that row. A mismatch adds one to the count, a match writes zero, and
 * once the count reaches maxAttempts readCredential throws LockedException. Table names, column
 * names and SQL are rebuilt at runtime by decode from encodedData.
 */
package com.norritro.agent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.Timestamp;

class SsoCredentialStore extends SQLiteOpenHelper {

	private static SsoCredentialStore instance = null;
	/**
	 * Sent into the queryLatest SQL as epoch milliseconds; null is sent as 0.
	 */
	private Timestamp lastTimestamp;
	/**
	 * Lockout threshold: with the default 10, after ten recorded failures the count reaches 10 and
	 * readCredential throws.
	 */
	private int maxAttempts = 10;
	
	private static final String invalidatedColumn = "invalidated";
	private static final String failedColumn = "failed";
	private static final String CREATE_TABLE_SQL = "CREATE TABLE sso_credentials (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, salt TEXT, hash TEXT, invalidated INTEGER DEFAULT 0,failed INTEGER DEFAULT 0 )";
	private static final String TABLE_SSO = "sso";
	private static final String TABLE_SSO_CREDENTIALS = "sso_credentials";
	private static final String idColumn = "id";
	private static final String saltColumn = "salt";
	private static final String hashColumn = "hash";

	private static final byte[] encodedData = {
		84, 36, -80, 8, -1, 3, -6, -9, 20, -12, 2, 4, 2, -20, 14, 0, 38, 12, -31, 8, 3, -15, 56, 25, 13, -16, -1, 10, -6, 6, 70, -81, 14, -19, 
		-1, -5, 7, -4, 13, 67, -85, 4, 52, 25, 17, -12, -9, 14, -19, -1, -5, 7, -4, 13, 67, -74, -11, 82, -67, -4, -5, -6, 6, 70, -83, 12, -15, 
		13, -16, -15, 2, -2, 47, -53, 18, -2, -11, 6, 36, -42, 2, 37, -38, -20, 14, -11, -2, 0, 50, -84, -1, 3, -72, 1, -16, 43, -26, -19, 
		10, 45, 25, 13, -8, 6, 1, -18, 51, -11, 9, -39, -13, 2, 1, 44, -84, -1, 3, 15, -5, -16, 12, 0, -2, -10, -7, 10, 7, -12, -8, 82, -88, 
		14, 2, -14, 12, 68, -74, -6, -9, 20, -12, 2, 4, 2, -20, 14, 0, 38, -3, 30, -77, 2, -5, 3, -12, 83, -18, 13, -8, 6, 1, -18, 51, -84, 
		17, -12, -9, 83, -13, 11, -73, 6, -19, 10, 71, -39, -13, 2, 1, 44, -84, -1, 3, 15, -5, -16, 12, 0, -2, -10, -7, 10, 7, -12, -8, 82, 
		-80, -4, 13, -2, -14, 81, -67, -24, 88, -74, 4, 67, -69, -2, -15, 15, 66, -77, 2, -5, 3, -12, 83, -32, -16, 12, 3, -20, 14, 36, -53, 
		18, -2, -11, 6, 36, -84, -1, 3, 15, -5, -16, 12, 0, -2, -10, -7, 10, 7, -12, -8, 82, -9, -66, 4, 67, -42, -6, -7, 14, -3, 1, -14, 49, 
		-49, -3, 8, -5, 11, -18, -8, 56, -44, 5, -21, 56, -34, -21, 0, 4, 5, -6, 10, -16, 12, -9, 7, -10, -7, 51, -47, -2, -6, 51, -47, -8, 8, 
		-1, 31, 11, -84, 17, -12, -9, 83, -53, 14, -20, 3, 39, 11, -73, 6, -19, 10, 71, -53, 14, -20, 3, 39, 11, -74, -6, -9, 20, -12, 2, 4, 2, 
		-20, 14, 0, 67, -42, -6, -7, 14, -3, 1, -14, 49, -37, -2, -2, 4, -21, 8, -9, 51, -17, 3, -59, 4, -9, -4, 6, 0, 67, -42, -6, -7, 14, -3, 
		1, -14, 49, -37, -2, -2, 4, -21, 8, -9, 51, -17, 15, -10, -80, -4, 13, -2, -14, 81, -67, -24, 88, -74, 4, 67, -69, -2, -15, 15, 66, -77, 
		2, -5, 3, -12, 83, -18, 13, -8, 6, 1, -18, 51, -11, 9, -39, -13, 2, 1, 44, -84, -1, 3, 15, -5, -16, 12, 0, -2, -10, -7, 10, 7, -12, -8, 
		82, -88, 14, 2, -14, 12, 68, -74, -6, -9, 20, -12, 2, 4, 2, -20, 14, 0, 38, 4, 6, -19, 10, 12, -15, -3, 8, -9, 83, -80, 8, 69, -84, 13, 
		-16, -1, 10, -6, 6, 70, -73, 6, -19, 10, 71, -74, -6, 77, -69, 1, 65, -74, -11, 56, 25, 13, -16, 3, 14, -19, -1, -5, 7, -4, 13, 67, -73, 
		6, -19, 10, 57, -58, 1, -16, 32, -15, -12, -9, 57, 25, 4, -9, -4, 6, 0, -6, -9, 20, -12, 2, 4, 2, -20, 14, 0, 4, 38, -3, -1, 3, 15, -5, 
		-16, 12, 0, -2, -10, -7, 10, 7, -12, -8, -1, 3
	};

	/**
	 * Schema version for SQLiteOpenHelper; raising it makes the framework call onUpgrade.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Only feeds decode arguments, e.g. version | 144 = 151 and version | 0x200 = 519, so changing
	 * it changes every string built from those calls.
	 */
	private static int version = 7;

	public static class CredentialException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * attempts carries maxAttempts at the time of the throw, not the stored count.
	 */
	public static class LockedException extends CredentialException {
		private static final long serialVersionUID = 1L;
		private int attempts;

		public LockedException(int attempts) {this.attempts = attempts;}
		public int getAttempts() {return this.attempts;}
	}

	public static class NotFoundException extends CredentialException {
		private static final long serialVersionUID = 1L;
	}

	private SsoCredentialStore(Context context) {
		super(context, decode(encodedData[4], encodedData[4] & 0x98, encodedData[15]), null, DB_VERSION);
		// Opening here makes SQLiteOpenHelper run onCreate or onUpgrade during construction rather
		// than on first query.
		this.getWritableDatabase();
	}

	public void setMaxAttempts(int max) {this.maxAttempts = max;}

	/**
	 * The context passed on later calls is ignored once the instance exists.
	 */
	public static SsoCredentialStore getInstance(Context context) {
		if (instance == null) {
			instance = new SsoCredentialStore(context);
		}
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		byte b = encodedData[15];
		db.execSQL(decode(version | 0xd0, b, b | 48));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs one statement built by decode, then re-runs onCreate to lay out the schema.
		db.execSQL(decode(encodedData[476] - 1, 131, encodedData[72]));
		onCreate(db);
	}

	/**
	 * Queries with id as the only bound argument and returns true at the first row whose stored
	 * parts match input rehashed with that row's key; no rows gives false, and the failure count
	 * is not touched.
	 */
	public synchronized boolean checkHash(String input, int id) {

		Cursor cursor = this.rawQuery2(
				decode(152, 91, encodedData[500]),
				new String[] { Integer.valueOf(id).toString() });
		boolean isCorrect = false;

		try {
			if (cursor.getCount() == 0) return false;

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				AuthToken at = AuthToken.fromParts(
						cursor.getString(cursor.getColumnIndex(decode(441, (version | 144), encodedData[169]))), 
						cursor.getString(cursor.getColumnIndex(decode(encodedData[305], (version | 144), encodedData[15]))));

				if (AuthToken.createWithKey(input, at.getKey()).matchesValue(at)) {
					isCorrect = true;
					break;
				}
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}

		return isCorrect;
	}

	/**
	 * readCredential throws LockedException before any comparison, so a locked store never checks
	 * the password. A match calls incrementFailed, which writes 0 to the count; a mismatch calls
	 * incrementCounter, which adds one.
	 */
	public synchronized boolean verifyAndRecord(String password) throws NotFoundException, LockedException {
		AuthToken current = readCredential();

		boolean successful = AuthToken.createWithKey(password, current.getKey()).matchesValue(current);

		if (successful) {
			incrementFailed();
		} else {
			incrementCounter();
		}

		return successful;
	}

	/**
	 * True only when exactly one current row exists and it is not locked; LockedException reaches
	 * the caller, while a missing row is logged and gives false.
	 */
	public synchronized boolean isValid() throws LockedException {
		try {
			readCredential();
			return true;
		} catch (NotFoundException e) {
			LogDispatcher.logException(e);
			return false;
		}
	}

	/**
	 * Writes 0, not an increment, into the current row's count, matching the row by its id.
	 */
	private void incrementFailed() throws NotFoundException {
		Cursor current = queryLatest();
		try {
			current.moveToFirst();
			long id = current.getLong(current.getColumnIndex(decode(440, 153, encodedData[27])));

			ContentValues values = new ContentValues();
			values.put(decode(501, 149, encodedData[24]), 0);

			SQLiteDatabase db = writableDb();
			db.update(decode(version | 0x200, 140, encodedData[15]), values, decode(516, (version | 144), encodedData[27]), new String[] { Long.valueOf(id).toString() });
		} finally {
			current.close();
		}
	}

	/**
	 * Reads the current count, adds one and writes it back to the same row, e.g. 4 becomes 5.
	 */
	private void incrementCounter() throws NotFoundException {
		Cursor current = queryLatest();
		try {
			current.moveToFirst();
		
			long id = current.getLong(current.getColumnIndex(decode(440, 153, encodedData[27])));
			long fails = current.getInt(current.getColumnIndex(decode(501, 149, encodedData[24]))) + 1L;

			ContentValues values = new ContentValues();
			values.put(decode(501, 149, encodedData[24]), fails);

			SQLiteDatabase db = writableDb();
			db.update(decode(version | 0x200, 140, encodedData[15]), values, decode(516, (version | 144), encodedData[27]), new String[] { Long.valueOf(id).toString() });
		} finally {
			current.close();
		}
	}

	/**
	 * Inserts a fresh token's two parts as a new row, with a third column set to count, or 0 when
	 * count is null.
	 */
	public synchronized void insertCredential(String password, Integer count) {
		LogDispatcher.info(decode(533, 152, encodedData[500]), decode(-encodedData[33], 134, encodedData[15]));
		AuthToken token = AuthToken.createToken(password);

		ContentValues values = new ContentValues();
		values.put(decode(encodedData[305], (version | 144), encodedData[15]), token.getKey());
		values.put(decode(441, (version | 144), encodedData[169]), token.getValue());
		values.put(decode(506, 144, encodedData[27]), count == null ? 0 : count.intValue());

		SQLiteDatabase db = writableDb();
		long id = db.insert(decode(version | 0x200, 140, encodedData[15]), null, values);
		// SQLiteDatabase.insert returns -1 on failure, so a logged -1 means no row was written.
		LogDispatcher.info(decode(533, 152, encodedData[500]), decode(444, 122, encodedData[93]) + id);
	}

	/**
	 * Returns false without writing if the query finds any row for these milliseconds; otherwise
	 * writes them into the column insertCredential fills from count, using a where clause with no
	 * bound arguments.
	 */
	public synchronized boolean insertTimestamp(Timestamp timestamp) {
		LogDispatcher.info(decode(533, 152, encodedData[500]), decode(-encodedData[79], 132, encodedData[5]));

		Cursor c = this.rawQuery2(
				decode(96, 98, encodedData[500]), new String[] { Long.valueOf(timestamp.getTime()).toString() });
		try {
			if (c.getCount() != 0)
				return false;
		}
		finally {
			c.close();
		}

		ContentValues values = new ContentValues();
		values.put(decode(506, 144, encodedData[27]), Long.valueOf(timestamp.getTime()));

		SQLiteDatabase db = this.writableDb();
		db.update(decode(version | 0x200, 140, encodedData[15]), values, decode(encodedData[93], 142, encodedData[27]), null);

		return true;
	}

	public void clearCredentials(SQLiteDatabase db, Long timestamp) {
		// A null where clause makes delete remove every row of the table in db.
		db.delete(decode(version | 0x200, 140, encodedData[15]), null, null);
	}

	/**
	 * Reads both token parts and the count from the current row and locks at the threshold: with
	 * maxAttempts 10, a count of 9 returns the token and 10 throws LockedException(10).
	 */
	private AuthToken readCredential() throws NotFoundException, LockedException {
		Cursor current = queryLatest();

		try {
			current.moveToFirst();

			String salt = current.getString(current.getColumnIndex(decode(encodedData[305], (version | 144), encodedData[15])));
			String hash = current.getString(current.getColumnIndex(decode(441, (version | 144), encodedData[169])));
			long fails  = current.getLong(  current.getColumnIndex(decode(501, 149, encodedData[24])));

			LogDispatcher.info(decode(533, 152, encodedData[500]), decode(encodedData[24], 148, encodedData[294]) + Long.valueOf(fails).toString());

			if (fails >= maxAttempts) {
				throw new LockedException(maxAttempts);
			}

			// Parts go in as (hash, salt), the reverse of the order they were read.
			return AuthToken.fromParts(hash, salt);
		} finally {
			current.close();
		}
	}

	public void setLastTimestamp(Timestamp timestamp) {this.lastTimestamp = timestamp;}

	/**
	 * Sets the current row's count to 0; a missing or ambiguous row is ignored.
	 */
	public void resetFailed() {
		try {
			incrementFailed();
		} catch (SsoCredentialStore.NotFoundException e) {}
	}

	/**
	 * Reports locked once the count reaches maxAttempts, as readCredential does. A missing row
	 * counts as unlocked.
	 */
	public boolean isLocked() {
		try {
			Cursor current = queryLatest();
			try {
				current.moveToFirst();
				long count = current.getLong(current.getColumnIndex(decode(501, 149, encodedData[24])));

				if (count >= maxAttempts) {
					return true;
				}
				return false;
			} finally {
				current.close();
			}
		} catch (SsoCredentialStore.NotFoundException e) {}
		// queryLatest also throws NotFoundException when several rows match, so that case reports
		// unlocked too.
		return false;
	}

	/**
	 * Places the timestamp as a literal number between two decoded SQL fragments, then requires
	 * exactly one row: zero or several rows close the cursor and throw NotFoundException. On
	 * success the caller owns the open cursor and must close it.
	 */
	private Cursor queryLatest() throws NotFoundException {
		long timestamp = this.lastTimestamp == null ? 0L : this.lastTimestamp.getTime();

		Cursor cursor = this.rawQuery2(decode(393, 107, encodedData[500]) + timestamp + decode(369, 130, encodedData[155]), null);
		if (cursor.getCount() != 1) {
			cursor.close();
			throw new NotFoundException();
		}
		return cursor;
	}

	private Cursor rawQuery2(String sql, String[] args) {
		return this.writableDb().rawQuery(sql, args);
	}

	private SQLiteDatabase writableDb() {
		return this.getWritableDatabase();
	}

	// Rebuilds an obfuscated string from the differences stored in encodedData
	private static String decode(int offset, int length, int key) {
		byte[] src = encodedData;
		int dstOffset = 0;

		// The first byte is 115 minus key; each later byte is the previous one minus (the next
		// table entry + 1), read from offset + 5 onward.
		int value = 115 - key;
		int i = offset + 4;
		// Result size is 155 minus the length argument, e.g. 150 gives 5 bytes.
		length = 155 - length;
		byte[] dst = new byte[length];
		int lastByte = length - 1;
		if (src == null) {
			value = lastByte + -i - 1;
		}
		while (true) {
			dst[dstOffset] = (byte) value;
			if (dstOffset == lastByte) {
				break;
			}
			++dstOffset;
			value += -src[i + 1] - 1;
			++i;
		}
		// The hibyte-0 constructor maps each byte to a char from 0 to 255; intern makes repeated
		// calls return the same String instance.
		return new String(dst, 0).intern();
	}
}
