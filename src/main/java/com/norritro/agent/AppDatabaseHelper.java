/*
 * Manages an SQLite database through SQLiteOpenHelper. The constructor supplies the database name
 * and version, and the framework calls onCreate, onUpgrade or onDowngrade on first open or when
 * the stored version differs from databaseVersion. decodeString rebuilds the SQL text and the
 * database name at runtime from the byte table at the end of the class. The async helpers open a
 * writable database on the caller's thread and hand it to a task that runs the write in the
 * background. The static cursor helpers read a column by its name.
 */
package com.norritro.agent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {

	private static final String separator = ",";

	private static final String createTableSql = "CREATE TABLE app (_id INTEGER PRIMARY KEY,identifier TEXT,description TEXT,title TEXT,icon_url TEXT,uri TEXT,state TEXT,version TEXT,uploaded INTEGER )";

	private static final String dropTableSql = "DROP TABLE IF EXISTS app";

	private static final String addVersionColumnSql = "ALTER TABLE app ADD COLUMN version TEXT";

	protected static final String logTag = "CR_CreateDbHelper";

	public static final String databaseName = "corvid.db";

	/**
	 * Latest database version.
	 */
	public static final int databaseVersion = 3;

	private static final String textType = " TEXT";
	private static final String integerType = " INTEGER";

	public AppDatabaseHelper(Context context) {
		// decodeString produces the name and allocates 151 - length bytes, so a length argument of
		// 141 gives a 10-byte name.
		super(context, decodeString(141, key - 1, key & 0x16f), null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One table entry serves as the length and, OR'd with 0x96, as the offset, so the
		// statement depends only on two fixed bytes.
		byte first = encodedStrings[33];
		db.execSQL(decodeString(first, first | 0x96, encodedStrings[21]));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every version change runs the same single decoded statement, and oldVersion and
		// newVersion are ignored.
		db.execSQL(decodeString(112, encodedStrings[33], -encodedStrings[232]));
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Downgrades reuse the upgrade path, which keeps SQLiteOpenHelper's default onDowngrade
		// from throwing when the stored version is higher.
		onUpgrade(db, oldVersion, newVersion);
	}

	public void insertAsync(String table, ContentValues values) {
		// getWritableDatabase runs on the calling thread and may trigger onCreate or onUpgrade
		// before the task starts, so only the write itself leaves this thread.
		SQLiteDatabase db = getWritableDatabase();
		new InsertRowTask(this, db, table, values).execute();
	}

	public void updateAsync(String table, String whereClause) {
		SQLiteDatabase db = getWritableDatabase();
		// The task receives the helper, the open database, the table and the where clause as
		// given, and no rows change until the task runs.
		new DeleteRowsTask(this, db, table, whereClause).execute();
	}

	public void deleteAsync(String table) {
		SQLiteDatabase db = getWritableDatabase();
		// Only the table name is passed, with no where clause.
		new DeleteRowsTask2(this, db, table).execute();
	}

	public static String getStringColumn(Cursor cursor, String column) {
		// getColumnIndexOrThrow raises IllegalArgumentException when the column is absent, so a
		// wrong name fails at once instead of reading index -1.
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	public static long getLongColumn(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(column));
	}

	/**
	 * Builds 151 - length bytes. The first byte is start + 32, and each next byte is the previous
	 * one plus 2 minus the encodedStrings entry at a position that starts at 212 - offset and
	 * advances by one before each read. For example, length 141 with offset 209 gives 10 bytes,
	 * and the first table read is at position 4. new String(bytes, 0) maps each byte to a char
	 * with a zero high byte, so negative bytes become chars 128 to 255. intern returns one shared
	 * instance per distinct result.
	 */
	private static String decodeString(int length, int offset, int start) {
		byte[] keyBuffer = encodedStrings;
		int index = 212 - offset;
		int size = 151 - length;
		int value = start + 32;
		int pos = -1;
		byte[] buffer = new byte[size];
		int last = size - 1;
		if (keyBuffer == null) {
			value = value + -index + 2;
		}
		while (true) {
			index++;
			pos++;
			// The cast keeps only the low 8 bits, so value may leave byte range without changing
			// the output.
			buffer[pos] = (byte) value;
			if (pos == last) {
				return new String(buffer, 0).intern();
			}
			value = value + -keyBuffer[index] + 2;
		}
	}

	private static final byte[] encodedStrings = {
	54, -111, 109, -18, -8, -7, 18, 5, -11, -7, 76, -52, 4, 2, -27, 30, -45, 15, 6,
	-17, 17, 35, -28, 28, -27, -5, -2, 13, -11, -39, -3, -4, 17, 0, 4, -11, -50, 17, -17, 6, -12, 5, 1, 50, -50,
	21, 1, -8, 9, 39, -39, 5, 40, -35, -17, 17, -8, 1, 3, 53, -63, -13, 2, -13, 15, 6, -17, 17, 39, -50, 21, 1,
	-8, 9, 39, -63, -13, 2, 82, -6, -53, -8, 7, 70, -39, -3, -4, 17, 0, 4, -11, 52, -46, 0, 11, -2, 14, -15, -5,
	59, -41, 8, -18, 47, -59, 7, 1, -7, -4, 13, 5, -1, 6, -11, 84, -50, 17, -17, 6, 42, -54, 1, -12, 18, -13,
	11, -5, -2, 13, -4, 3, 80, -50, 17, -17, 6, 42, -70, 13, -9, 10, 9, 71, -50, 17, -17, 6, 42, -59, 8, -10, 3,
	17, -20, 5, 8, 78, -50, 17, -17, 6, 42, -71, 5, 11, 75, -50, 17, -17, 6, 42, -69, 1, 21, -17, 17, 71, -50,
	17, -17, 6, 42, -72, 19, -11, 1, 12, -4, 3, 80, -50, 17, -17, 6, 42, -71, 7, 6, -1, 16, -1, 1, 3, 70, -39,
	-3, -4, 17, 0, 4, -11, 52, -7, -9, -6, 17, -11, 52, -50, 21, 1, -8, 9, 39, -63, -13, 2, 82, -31, -1, 2, 38,
	-33, -10, 5, -7, 10, 1, 48, -84, 19, -11, 1, 12, -4, 3, 80, -50, 17, -17, 6
	};
	/**
	 * The constructor derives the database-name arguments from this value.
	 */
	private static int key = 210;
}
