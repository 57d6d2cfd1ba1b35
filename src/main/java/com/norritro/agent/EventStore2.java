/*
 * Stores events in a SQLite table until an HttpUploader takes them, trimming the table by age and
 * by count on each write. write runs trimExpired, then trimOverflow, then insertRecord. flush
 * reads up to 40 pending rows with getPendingRecords and hands them to the uploader, whose
 * UploadCallback deletes rows or rewrites a row's third column. Each database access goes through
 * openDatabase, which returns null when the helper throws, so callers return an empty list, zero
 * or nothing. The listener hears through onToggled whether the table was found empty.
 */
package com.norritro.agent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * An event store that holds events in a SQLite database until they are
 * uploaded. Implements {@code LogSink} to receive events and hands them
 * to an {@code Uploader}, removing them from the database through
 * {@code UploadCallback}.
 */
class EventStore2 implements LogSink {

    /**
     * Receives onToggled(false) after an insert, onToggled(true) when flush finds nothing pending,
     * and the result of an emptiness count after deletes and trims.
     */
    private final ToggleListener2 listener;
    /**
     * Only openDatabase calls into this helper, so its file-recovery logic covers every query in
     * the class.
     */
    private final DatabaseHelper dbHelper;
    /**
     * Application context, shared by the helper, the uploader and the database-file deletion in
     * DatabaseHelper.getWritableDatabase.
     */
    private final Context context;
    /**
     * File name given to the helper, and also used to locate the file that is deleted when opening
     * it fails.
     */
    private final String databaseName;
    /**
     * Assigned in the constructor and read by flush through isReady and upload; volatile makes a
     * write to it visible to other threads.
     */
    private volatile Uploader uploader;
    /**
     * Clock value of the last trimExpired run that got past its interval check; starting at 0
     * means the first write trims whenever clock.now() exceeds 86400000.
     */
    private long lastTrimTime;
    /**
     * Row cap; trimOverflow deletes enough of the oldest rows to leave maxRecords - 1 before each
     * insert.
     */
    private final int maxRecords;
    /**
     * Shared with both inner classes: DatabaseHelper uses it for the reopen guard and
     * UploadCallback for stale checks.
     */
    private Clock2 clock;

    /**
     * Default store: a cap of 2000 rows and a database name produced by decodeString.
     */
    EventStore2(ToggleListener2 listener, Context context) {
        this(listener, context, decodeString(685, stringTable[5], stringTable[85]), 2000);
    }

    /**
     * No database is opened here. SQLiteOpenHelper opens lazily on the first openDatabase call.
     */
    EventStore2(ToggleListener2 listener, Context context, String databaseName, int maxRecords) {
        this.context = context.getApplicationContext();
        this.databaseName = databaseName;
        this.listener = listener;
        // Set before the helper exists, because DatabaseHelper.getWritableDatabase reads the outer
        // clock.
        this.clock = SystemClock3.getInstance();

        dbHelper = new DatabaseHelper(this.context, this.databaseName);

        // The callback is an inner instance, so upload results act directly on this store's rows.
        uploader = new HttpUploader(new DefaultHttpClient(), this.context, new UploadCallback());
        lastTrimTime = 0;
        this.maxRecords = maxRecords;
    }

    private void trimOverflow() {
        // Example: with maxRecords 2000 and 2000 rows, overflow is 1 and one row goes. With 1500
        // rows it is -499 and nothing is deleted. A failed count returns 0, which also skips
        // trimming.
        int overflow = countRecords() - maxRecords + 1; // including the new sample.
        if (overflow > 0) {
            // Ids come back as decimal strings in the order of getOldestIds' ORDER BY, ready to
            // bind as where arguments.
            List<String> oldestIds = getOldestIds(overflow);
            AppLogger2.verbose(decodeString(stringTable[164], -stringTable[693], stringTable[2]) + oldestIds.size() + decodeString(834, stringTable[16], stringTable[33]));
            deleteRows(oldestIds.toArray(new String[]{}));
        }
    }


    /**
     * Opens the store's file and recovers from failures. A file that throws on open is deleted and
     * recreated, and onOpen either creates the table or checks its columns.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Source bytes for this class's decodeString. Some entries are also read as decodeString
         * arguments, so changing any byte can alter several strings at once.
         */
        private static final byte[] encodedSchema = new byte[] {33, 6, -45, -25, -29, -19, 19, -1, 1, -18, 14, 69, -67, -12, 3, -9, 8, -1, 78, -77, 4, -10, 0, 10, -5, 7, -1, -11, 21, -10, 5, 13, -12, 8, 40, -2, -45, 0, 3, -3, 82, -81, -4, 16, -13, -7, 16, -5, 7, 71, -70, -9, -3, 82, -84, 19, -1, -10, 7, 69, -1, -11, 21, -21, 11, -4, 8, 13, -12, 8, 2, 5, 3, -11, 15, -26, 18, 12, -18, -1, 15, -13, -29, -19, 19, -1, 1, -18, 14, 69, -72, 7, -18, 83, -69, -19, 4, 2, 17, 65, -67, -12, 3, -9, 8, -1, -5, 14, -7, 7, 2, -17, 52, -10, 10, -38, -12, 3, 2, 45, -71, -13, 7, 14, -9, -1, -11, 1, 83, -55, 15, 3, -13, 13, 37, -16, -29, -19, 19, -1, 1, -18, 14, 69, -67, -15, 13, 4, -19, 11, -6, 1, 78, -70, 5, -8, -3, 7, 1, -1, -11, 21, -7, -3, -9, -1, -1, 21, -20, 14, -9, 10, 5, -21, 11, -4, 8, -1, -11, 21, -22, 3, 6, -13, 7, 14, -9, -1, -11, 1, -2, 17, -6, -6, 12, 33, -74, -5, -6, 3, 4, 13, -11, 13, -14, -2, 11, -1, 40, -48, 8, -8, -2, -3, -7 };
        /**
         * Not final; it is ANDed with constants to form decodeString arguments, e.g. mask&0x28
         * gives 245&40 = 32.
         */
        private static int mask = 245;
        /**
         * True from the start of an open until it succeeds, and left true if the retried open
         * throws; the guard in getWritableDatabase reads it.
         */
        private boolean opening;
        private long lastOpenTime = 0;

        // Decodes a string from the schema table.
        private static String decodeString(int offset, int length, int base) {
            // The output has length+4 bytes. The first is base+68, and each later byte is the
            // previous one minus encodedSchema[index], reading forward from offset+5.
            int index = offset + 4;
            int value = base + 68;
            int size = length + 4;
            byte[] table = encodedSchema;
            int pos = 0;
            byte[] out = new byte[size];
            int last = size - 1;
            if (table == null) {
                index++;
                value += -last;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    // String(byte[], 0) maps each byte to the char with that low 8 bits and a zero
                    // high byte, without charset decoding. intern returns the shared instance.
                    return new String(out, 0).intern();
                }
                pos++;
                byte delta = table[index];
                index++;
                // The byte cast keeps only the low 8 bits, so values may run outside the byte
                // range between steps.
                value += -delta;
            }
        }

        /**
         * Version is fixed at 1, which is why onUpgrade has nothing to do.
         */
        DatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, 1);
        }

        /**
         * Throws SQLiteException unless the query's result columns are exactly the four expected
         * names. Because this runs inside onOpen, such a throw reaches getWritableDatabase, which
         * deletes the file and recreates it.
         */
        private void verifySchema(SQLiteDatabase db) {
            Cursor cursor = db.rawQuery(decodeString(103, -encodedSchema[75], encodedSchema[74]), null);
            Set<String> allColumns = new HashSet<String>();

            try {
                // Column names are available without moving the cursor, so no row is read.
                String[] columns = cursor.getColumnNames();
                for (int i = 0; i < columns.length; i++) {
                    allColumns.add(columns[i]);
                }
            } finally {
                // Closed before the checks, so a throw below cannot leak the cursor.
                cursor.close();
            }

            // remove both tests for each name and consumes it, so whatever is left afterwards are
            // unexpected columns. With && a missing name stops the chain, but the exception
            // follows anyway.
            if (!(allColumns.remove(decodeString(-encodedSchema[180], encodedSchema[70], mask&0x2e)) &&
                  allColumns.remove(decodeString(173, encodedSchema[14], mask&0x2e)) &&
                  allColumns.remove(decodeString(56, encodedSchema[20], encodedSchema[20]|32)) &&
                  allColumns.remove(decodeString(155, encodedSchema[74], mask&0x2e)))) {
                // At least one required column is missing.
                throw new SQLiteException(decodeString(encodedSchema[22], encodedSchema[6], encodedSchema[22]));
            } else if (!allColumns.isEmpty()) {
                // All required columns are present, but extra ones remain.
                throw new SQLiteException(decodeString(encodedSchema[18], -encodedSchema[180], encodedSchema[22]));
            }
        }

        /**
         * Runs a query whose single where argument is the given table string, and reports whether
         * any row matched. A query failure counts as absent, which makes onOpen run the create
         * statement.
         */
        private boolean rowExists(String table, SQLiteDatabase db) {
            Cursor cursor = null;
            try {
                cursor = db.query(decodeString(encodedSchema[99] + 1, -encodedSchema[15], encodedSchema[74]),
                        new String[]{decodeString(63, encodedSchema[22], encodedSchema[22]|42)},
                        decodeString(27, encodedSchema[70], encodedSchema[70]|40),
                        new String[]{table}, null, null, null);
                return cursor.moveToFirst();
            } catch (SQLiteException e) {
                AppLogger2.info(decodeString(mask&0x28, encodedSchema[28], encodedSchema[8]) + table);
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * Opens, and if that throws, deletes the file and tries once more. A second failure
         * propagates to openDatabase, which logs and returns null. opening then stays true, so
         * calls within 3600000 clock units of lastOpenTime throw at once without touching the
         * file.
         */
        @Override
        public SQLiteDatabase getWritableDatabase() {
            // This code is here to avoid infinite loops
            if (opening && lastOpenTime + 3600000 > clock.now()) {
                // Reached only when an earlier open began less than 3600000 clock units ago and
                // never got to opening = false.
                throw new SQLiteException(decodeString(mask&910, -encodedSchema[168], encodedSchema[22]));
            }
            SQLiteDatabase db = null;
            opening = true;
            lastOpenTime = clock.now();
            // A database object is returned after "getWritableDatabase()" successfully
            // completes. If a SQLiteException occurs, however, no object is returned.
            try {
                // Exceptions thrown by onCreate or onOpen, including verifySchema's, arrive here
                // as well as failures to open the file itself.
                db = super.getWritableDatabase();
            } catch  (SQLiteException e) {
                // Delete the broken database file so that it can be created again
                context.getDatabasePath(databaseName).delete();
            }

            if (db == null) {
                // Retry on the freshly deleted path, so onCreate and then onOpen run and build the
                // table anew. This attempt is not caught here.
                db = super.getWritableDatabase();
            }
            opening = false;
            return db;
        }


        /**
         * On create, we'd better make the database file has the right permission.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Only file permissions are set here; the table itself is created in onOpen, which
            // SQLiteOpenHelper calls after onCreate on a new file.
            FilePermissions.restrictAccess(sqLiteDatabase.getPath());
        }

        /**
         * Creates the table if it is missing, otherwise verifies its columns.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
          // Only below API level 15 is this query run. moveToFirst makes it execute, since a
          // rawQuery cursor runs its statement on first move, and the row is then discarded.
          if (Build.VERSION.SDK_INT < 15) {
              Cursor c = db.rawQuery(decodeString(186, -encodedSchema[180], encodedSchema[77]), null);
              try {
                  c.moveToFirst();
              } finally {
                  c.close();
              }
          }
            // A new or wiped file has no matching row and gets the table. An existing file has its
            // columns checked, which may throw and trigger the delete-and-retry path.
            if (!rowExists(decodeString(179, encodedSchema[20], 35), db)) {
                // Create the table from scratch if a bad database was wiped
                db.execSQL(createTableSql);
            } else {
                verifySchema(db);
            }
        }

        /**
         * Never invoked while the version passed to super stays 1.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // no op
        }
    }

    /**
     * Turns uploader results into row changes, using sample.getStart() as the row id for
     * deleteById and updateTimestamp.
     */
    class UploadCallback implements HttpUploader.ResultCallback {

        /**
         * Source bytes for this class's decodeString; every log text in UploadCallback is read
         * from here.
         */
        private static final byte[] encodedLog = new byte[] {40, -46, 70, -72, -34, -13, 13, -5, 7, 71, -85, 5, 80, -79, 1, 78, -70, 5, -8, -3, 7, 1, 68, -72, -1, -11, 43, -27, 42, 26, -21, -13, 5, 12, -13, 9, -9, -6, 84, -70, 5, -8, -3, -9, 3, 13, 69, -68, -5, -10, 3, 15, -19, 17, -5, -1, -5, 7, 71, -72, -1, -11, 43, -27, 42, 26};
        private static int mask = 174;

        // Decodes a string from the log message table.
        private static String decodeString(int sizeKey, int start, int offsetKey) {
            // Builds 37 - sizeKey*10 bytes. It starts from 80 - start*9 and subtracts encodedLog
            // entries from offsetKey*26+5 on, so sizeKey 1 yields 27 bytes and offsetKey 2 starts
            // reading at index 57.
            int pos = -1;
            int value = 80 - start * 9;
            int index = offsetKey * 26 + 4;
            int size = 37 - sizeKey * 10;
            byte[] table = encodedLog;
            byte[] out = new byte[size];
            int last = size - 1;
            if (table == null) {
                value += -index;
                index++;
            }
            while (true) {
                pos++;
                out[pos] = (byte) value;
                if (pos == last) {
                    // Not interned here; callers intern the result.
                    return new String(out, 0);
                }
                value += -table[index];
                index++;
            }
        }

        @Override
        public void onSuccess(Sample sample) {
            // An accepted sample is removed, so the next flush does not send it again.
            deleteById(sample.getStart());
        }

        @Override
        public void onFailure(Sample sample) {
            // A failed sample is also deleted rather than retried, and its row id is logged.
            deleteById(sample.getStart());
            AppLogger2.verbose((decodeString(encodedLog[14] - 1, encodedLog[14] - 1, encodedLog[14])).intern() + sample.getStart());
        }

        @Override
        public void onStale(Sample sample) {
            // A limit of 0 means no stamp yet, so the current time is written into the row and the
            // row is kept. A stamped row is deleted once the stamp is more than 14400000 older
            // than now. For example, limit 1000 and now 14401001 gives 14401000 < 14401001, so the
            // row is deleted. Otherwise nothing happens.
            long limit = sample.getLimit();
            if (limit == 0) {
                updateTimestamp(sample.getStart(), clock.now());
            } else if (limit + 14400000 < clock.now()) {
                deleteById(sample.getStart());
                AppLogger2.verbose(decodeString(encodedLog[14], encodedLog[14], encodedLog[14] - 1).intern() + sample.getStart());
            }
        }
    }

    /**
     * Deletes the row identified by the given rowid.
     *
     */
    private void deleteById(long rowId) {
        // Goes through deleteRows, so the listener is told afterwards whether the table is empty.
        deleteRows(new String[]{Long.toString(rowId)});
    }

    /**
     * Updates the timestamp of the row.
     *
     */
    private void updateTimestamp(long rowId, long timestamp) {
        // The message is decoded even when the open succeeds, since it is an argument to
        // openDatabase.
        SQLiteDatabase sqLiteDatabase = openDatabase(decodeString(seed | 0xe2, -stringTable[156], stringTable[50]));
        if (sqLiteDatabase == null) return;

        ContentValues contentValues = new ContentValues();
        // Same column that insertRecord initialises to 0 and that getPendingRecords reads as the
        // third value of each Sample.
        contentValues.put(decodeString(713, stringTable[18], stringTable[33]), timestamp);

        try {
            // The where clause binds rowId as its single argument, so only that row changes.
            sqLiteDatabase.update(decodeString(753, stringTable[5], stringTable[362]),
                    contentValues,
                    decodeString(186, stringTable[18], stringTable[362]),
                    new String[]{Long.toString(rowId)});

        } catch (SQLiteException e) {
            AppLogger2.info(decodeString(stringTable[197], -stringTable[156], stringTable[375] - 1) + rowId);
            // A row whose update fails is dropped rather than left for another try.
            deleteById(rowId);
        }
    }

    /**
     * Inserts a record into the database with the specificed payload.
     *
     */
    private void insertRecord(long timestamp, String payload) {
        // Writes three columns: the caller's timestamp, the event text, and 0 in the column
        // updateTimestamp later rewrites.
        SQLiteDatabase sqLiteDatabase = openDatabase(decodeString(802, -stringTable[156], -stringTable[69]));
        if (sqLiteDatabase == null) return;
        ContentValues contentValues = new ContentValues();
        contentValues.put(decodeString(247, stringTable[18], stringTable[362]), timestamp);
        contentValues.put(decodeString(731, stringTable[18], stringTable[70]), payload);
        contentValues.put(decodeString(713, stringTable[18], stringTable[33]), 0);

        try {
            sqLiteDatabase.insert(decodeString(753, stringTable[5], stringTable[362]), null, contentValues);
            // Tells the listener the store now holds data.
            listener.onToggled(false);
        } catch (SQLiteException e) {
            AppLogger2.info(decodeString(170, -stringTable[156], stringTable[31]));
        }
    }

    /**
     * Hides open failures from callers: the helper's SQLiteException is logged with msg and turned
     * into null, so each caller checks for null before querying.
     */
    private SQLiteDatabase openDatabase(String msg) {
        SQLiteDatabase sqLiteDatabase;
        sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            AppLogger2.info(msg);
        }
        return sqLiteDatabase;
    }

    /**
     * A limit of zero or below logs and returns an empty list without opening the database. A
     * failing query returns the ids collected before the exception.
     */
    List<String> getOldestIds(int limit) {
        List<String> ids = new ArrayList<String>();
        if (limit <= 0) {
            AppLogger2.info(decodeString(360, seed + 3, stringTable[456]));
            return ids;
        }
        SQLiteDatabase sqLiteDatabase = openDatabase(decodeString(106, -stringTable[156], stringTable[103]));
        if (sqLiteDatabase == null) return ids;

        Cursor cursor = null;
        try {
            // Orders by a clause formatted around the first column name and caps the rows with
            // limit passed as a string, as SQLiteDatabase.query expects.
            cursor = sqLiteDatabase.query(decodeString(753, stringTable[5], stringTable[362]),
                    new String[]{decodeString(143, stringTable[18], stringTable[3])},
                    null,
                    null,
                    null,
                    null,
                    String.format(decodeString(737, -stringTable[89], stringTable[3]), decodeString(143, stringTable[18], stringTable[3])),
                    Integer.toString(limit));

            if (cursor.moveToFirst()) {
                do {
                    ids.add(String.valueOf(cursor.getLong(0)));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            AppLogger2.info(decodeString(seed | 387, -stringTable[156], stringTable[456]) + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return ids;
    }

    /**
     * Flushes any events that are stored in the database to the uploader.
     */
    @Override
    public void flush() {
        // The log line is written even when the uploader is not ready.
        AppLogger2.verbose(decodeString(148, stringTable[623], stringTable[150]));
        // When the uploader is not ready, no rows are read and the listener is not called.
        if (!uploader.isReady()) {
            return;
        }
        // At most 40 rows go out per flush; later calls pick up the rest.
        List<Sample> records = getPendingRecords(40);
        if (records.isEmpty()) {
            AppLogger2.verbose(decodeString(394, stringTable[172], -stringTable[693]));
            // An empty read is reported as an empty store. A database that fails to open also
            // yields an empty list, so it lands here too.
            listener.onToggled(true);
            return;
        }

        uploader.upload(records);
        // Rows that still match countUnsent's filter after the upload call trigger a config load.
        if (countUnsent() > 0) {
            ConfigRefresher.getInstance().loadConfig();
        }
    }

    /**
     * Inserts an event into the store.
     */
    @Override
    public void write(long timestamp, String eventString) {
        // Age trimming runs first, so the overflow count sees only rows that survived it.
        // trimOverflow then leaves room for exactly the row inserted next.
        trimExpired();
        trimOverflow();
        insertRecord(timestamp, eventString);
    }

    void deleteRows(String[] rowIds) {
        // Null or empty input returns before the database is opened, so trimOverflow with nothing
        // to drop costs no open.
        if (rowIds == null || rowIds.length == 0) {
            return;
        }
        SQLiteDatabase sqLiteDatabase = openDatabase(decodeString(503, -stringTable[156], stringTable[103]));
        if (sqLiteDatabase == null) return;

        // Joins one decoded placeholder per id with a decoded separator, e.g. three ids give three
        // placeholders, so every id is bound as a parameter rather than pasted into SQL.
        String placeholders = TextUtils.join(
                decodeString(106, seed|32, stringTable[18]),
                Collections.nCopies(rowIds.length, decodeString(148, stringTable[216], stringTable[18])));
        String whereClause = String.format(decodeString(seed|65, -stringTable[69], stringTable[88]), placeholders);
        try {
            sqLiteDatabase.delete(decodeString(753, stringTable[5], stringTable[362]), whereClause, rowIds);
            // Each successful delete costs an extra count query to update the listener.
            listener.onToggled(countRecords() == 0);
        } catch (SQLiteException e) {
            AppLogger2.info(decodeString(695, -stringTable[156], stringTable[33]));
        }
    }

    /**
     * Deletes records from the database that are older than thirty days,
     * at most once a day.
     *
     * @return number of records deleted.
     */
    int trimExpired() {
        long currentTime = clock.now();
        // Example: with lastTrimTime 0, a call at 100000000 trims and stores that time. A call at
        // 150000000 then returns 0, because it does not exceed 186400000.
        if (currentTime <= lastTrimTime + 86400000) return 0;

        // Stored before the open, so a failed open still waits the full interval before the next
        // attempt.
        lastTrimTime = currentTime;

        SQLiteDatabase sqLiteDatabase = openDatabase(decodeString(760, -stringTable[156], -stringTable[597]));
        if (sqLiteDatabase == null) return 0;

        // The cutoff is 2592000000 before a fresh clock reading; rows matched by the decoded where
        // clause against it are deleted.
        long minTimestamp = clock.now() - 2592000000L;

        int rows = sqLiteDatabase.delete(decodeString(753, stringTable[5], stringTable[362]),
                decodeString(742, -stringTable[69], stringTable[210]),
                new String[]{Long.toString(minTimestamp)});
        // The listener is updated even when no rows were deleted.
        listener.onToggled(countRecords() == 0);
        return rows;
    }

    /**
     * Retrieves a list of pending records.
     *
     */
    public List<Sample> getPendingRecords(int limit) {
        // Reads in two passes with the same ORDER BY and LIMIT. The first builds Samples from the
        // id, timestamp and third column; the second fills each Sample's tag from the payload by
        // position, which relies on both passes seeing the same rows in the same order.
        List<Sample> records = new ArrayList<Sample>();

        SQLiteDatabase sqLiteDatabase = openDatabase(decodeString(213, -stringTable[156], stringTable[456]));
        if (sqLiteDatabase == null) return records;

        Cursor cursor = null;
        try {
            // No where clause, so every row is a candidate, sent or not.
            cursor = sqLiteDatabase.query(decodeString(753, stringTable[5], stringTable[362]),
                    new String[]{decodeString(143, stringTable[18], stringTable[3]), decodeString(247, stringTable[18], stringTable[362]), decodeString(713, stringTable[18], stringTable[33])},
                    null,
                    null,
                    null,
                    null,
                    String.format(decodeString(737, -stringTable[89], stringTable[3]), decodeString(143, stringTable[18], stringTable[3])),
                    Integer.toString(limit));

            records = new ArrayList<Sample>();
            if (cursor.moveToFirst()) {
                do {
                    records.add(new Sample(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2)));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            AppLogger2.info(decodeString(seed | 387, -stringTable[156], stringTable[456]) + e.getMessage());
            return records;
        } finally {
            if (cursor != null) cursor.close();
        }

        // Position in records that matches the current row of the second pass.
        int index = 0;
        try {
            cursor = sqLiteDatabase.query(decodeString(753, stringTable[5], stringTable[362]),
                    new String[]{decodeString(143, stringTable[18], stringTable[3]), decodeString(731, stringTable[18], stringTable[70])},
                    null,
                    null,
                    null,
                    null,
                    String.format(decodeString(737, -stringTable[89], stringTable[3]), decodeString(143, stringTable[18], stringTable[3])),
                    Integer.toString(limit));

            if (cursor.moveToFirst()) {
                do {
                    // The cast relies on SQLiteDatabase.query returning a SQLiteCursor. When the
                    // current window has no rows, the Sample keeps its unset tag and only its id
                    // is logged.
                    if (((SQLiteCursor) cursor).getWindow().getNumRows() > 0) {
                        records.get(index).setTag(cursor.getString(1));
                    } else {
                        AppLogger2.info(String.format(
                                decodeString(449, -stringTable[69], -stringTable[69] | 22),
                                records.get(index).getStart()));
                    }
                    index++;
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            AppLogger2.info(decodeString(325, -stringTable[156], -stringTable[156]) + e.getMessage());
            // Return the records read so far, keeping at most one record without a
            // payload and stopping at the second such record.
            List<Sample> invalidRecords = new ArrayList<Sample>();
            boolean foundInvalid = false;
            // Example: tags a, empty, b, empty give a result of a, empty, b, because the loop
            // stops at the second empty tag.
            for (Sample item : records) {
                if (TextUtils.isEmpty(item.getTag())) {
                    if (foundInvalid) {
                        break;
                    }
                    foundInvalid = true;
                }
                invalidRecords.add(item);
            }
            return invalidRecords;
        } finally {
            if (cursor != null) cursor.close();
        }
        return records;
    }

    /**
     * Returns 0 for an empty table, a failed open or a failed query alike; trimOverflow and the
     * listener cannot tell these apart.
     */
    int countRecords() {
        int amount = 0;
        SQLiteDatabase sqLiteDatabase = openDatabase(decodeString(seed|226, -stringTable[156], stringTable[50]));
        if (sqLiteDatabase == null) return 0;

        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(decodeString(297, -stringTable[693], seed), null);
            if (cursor.moveToFirst()) {
                // The count arrives as a long and is narrowed to int.
                amount = (int) cursor.getLong(0);
            }
        } catch (SQLiteException e) {
            AppLogger2.info(decodeString(-stringTable[589], -stringTable[156], stringTable[21]));
        } finally {
            if (cursor != null) cursor.close();
        }
        return amount;
    }

    int countUnsent() {
        int amount = 0;
        SQLiteDatabase sqLiteDatabase = openDatabase(decodeString(seed|226, -stringTable[156], stringTable[50]));
        if (sqLiteDatabase == null) return 0;

        Cursor cursor = null;
        try {
            // getCount below steps through every matching row, so cost grows with the number of
            // rows that match the decoded filter.
            cursor = sqLiteDatabase.query(decodeString(753, stringTable[5], stringTable[362]),
                    new String[]{decodeString(143, stringTable[18], stringTable[3]), decodeString(713, stringTable[18], stringTable[33])},
                    decodeString(193, stringTable[18], stringTable[2]),
                    null,
                    null,
                    null,
                    null);
            amount = cursor.getCount();
        } catch (SQLiteException e) {
            AppLogger2.info(decodeString(852, -stringTable[156], stringTable[74]));
        } finally {
            if (cursor != null) cursor.close();
        }
        return amount;
    }

    // Decodes a string from the string table.
    private static String decodeString(int offset, int start, int length) {
        // The output has length+1 bytes. The first is 104 - start, and each next byte is the
        // previous one minus stringTable[index] plus 1, reading from offset+5 onward. For example,
        // length 2 with offset 10 reads entries 15 and 16.
        int index = offset + 4;
        int value = 104 - start;
        int size = length + 1;
        int pos = 0;
        byte[] table = stringTable;
        byte[] out = new byte[size];
        if (table == null) {
            value = index + -value + 1;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == size) {
                return new String(out, 0).intern();
            }
            index++;
            value = value + -table[index] + 1;
        }
    }

    /**
     * Static initialisers run in textual order, so this table and seed must stay above
     * createTableSql, whose initialiser calls decodeString.
     */
    private static final byte[] stringTable = new byte[] {24, 112, 20, 5, -44, 1, 4, -2, 83, -82, 15, -14, 1, 12, -4, 8, 72, -39, 0, -10, -10, 26, -2, -8, 0, 0, -10, 28, -4, -9, 4, 16, -18, 18, -4, -22, 12, 12, -3, 9, 38, -69, -8, -2, 83, -71, 0, -10, 44, -26, 43, 27, -44, 1, 4, -2, 83, -70, 3, -14, 1, 12, -4, 8, 72, -77, -6, 9, 27, -32, 6, -2, 14, 2, 29, -32, -10, 2, -32, 6, -2, 14, 70, -69, -14, 10, 1, 65, 13, -67, 0, -6, 8, -14, 12, -4, 8, 72, 0, -10, -10, 23, 6, 37, -72, -4, 79, -7, 4, -77, 75, -44, 1, 4, -2, 83, -78, 0, 12, -8, 6, -4, 8, 72, -67, 4, -18, 20, 0, 2, -17, 15, 70, -69, -8, -2, 83, -79, 12, 1, -5, 36, -32, -10, 44, -26, -14, 70, 0, -10, 22, -9, 6, -12, 8, 46, -35, -36, -9, 4, 16, -18, 18, -4, 73, -81, -2, 8, 1, 6, -4, 8, 58, 1, 1, -44, 1, 4, -2, 83, -82, 0, 6, -2, 10, -4, 8, 72, -71, 0, -10, 0, -10, 22, -9, 6, 40, -1, 0, -10, 22, -6, -2, -8, 0, 0, 22, -19, 15, -8, 11, 6, -20, 12, -3, 9, 41, 14, -44, 1, 4, -2, 83, -78, 0, 12, -8, 6, -4, 8, 72, -67, 4, -18, 20, 0, 2, -17, 15, 70, -69, -8, -2, 83, -79, 12, 1, -5, 36, -32, -10, 2, 0, -10, 22, -20, 12, -3, 9, -44, 1, 4, -2, 83, -78, 0, 12, -8, 6, -4, 8, 72, -67, 4, -18, 20, 0, 2, -17, 15, 70, -69, -8, -2, 83, -70, 3, -14, 39, -38, 9, 27, -32, 6, -2, 14, 2, 29, -32, -10, 2, 70, 15, -6, 8, 3, -16, 53, -34, -11, -5, 8, -5, 45, -1, 2, 10, -69, -11, 4, 3, 78, -70, -12, 8, 15, -8, 0, -10, 2, -44, 1, 4, -2, 83, -72, -4, 79, -79, 12, 1, -5, 36, -32, -10, 2, 84, -69, 2, -14, 18, -4, 0, -4, 8, 72, -71, 0, -10, 85, -84, 4, 7, 51, 27, -36, -7, 22, -10, 4, 6, 69, -76, 13, -22, 49, -32, -10, 2, 84, -82, 4, 12, 3, -5, 4, -2, 5, 2, 55, 15, -50, -23, 3, -6, 1, 8, -4, 8, 1, 1, -63, 0, -4, 13, 0, -4, 8, 72, -83, 6, 80, -67, -4, -9, 4, 16, -18, 18, -4, -44, 1, 4, -2, 83, -72, -4, 79, -79, 12, 1, -5, 36, -32, -10, 2, 84, -69, 2, -14, 18, -4, 0, -4, 8, 72, -71, 0, -10, 44, -26, -14, 58, 27, -32, -10, 34, -32, 3, 10, -4, 8, 72, -69, -8, -2, 83, -71, 0, -10, 44, -26, 69, -4, -62, 69, -83, 6, 1, 80, -75, 12, -16, 12, 3, 56, 15, 1, -39, -32, -10, 85, -86, 15, -2, 1, 77, -65, -2, 70, -67, 0, -6, 8, -14, 16, 2, 55, -44, 1, 4, -2, 83, -78, 0, 12, -8, 6, -4, 8, 72, -67, 4, -18, 20, 0, 2, -17, 15, 70, -69, -8, -2, 83, -67, 0, -6, 8, -14, 16, 30, -32, -10, 2, 70, -14, 14, 5, -18, 16, 38, -51, 20, 0, -9, 8, 38, -40, 4, 39, -45, 0, -4, 53, -36, -18, 16, -9, 0, 2, 52, -4, -77, 84, -7, 9, -6, 3, -77, 77, 8, -40, -4, -5, 16, -1, 3, -12, 51, -47, -1, 10, -3, 13, -16, -6, 58, -42, 7, -19, 58, -32, -19, 2, 6, 7, -4, 12, -14, 14, -7, 9, -8, -5, 53, -45, 0, -4, 53, -45, -6, 10, 1, 33, 13, -6, 3, -77, 77, 8, -40, -4, -5, 16, -1, 3, -12, 51, -45, 0, -4, 53, -45, -6, 10, 1, 33, 13, -6, 3, -77, 77, 8, -51, 16, -18, 5, 53, -45, 0, -4, 53, -45, -6, 10, 1, 33, 6, 3, -77, 77, 8, -40, -4, -5, 16, -1, 3, -12, 51, -45, 0, -4, 53, -45, -6, 10, 1, 36, -17, -12, 8, 15, -21, 4, 7, -6, 70, -53, 3, -44, 1, 4, -2, 83, -67, 0, -6, 8, -14, 12, -4, 8, 72, -71, 0, -10, 2, 0, -10, 22, -6, -2, -8, 0, 0, 22, -19, 15, -8, 11, 6, -20, 12, -3, 9, 0, -10, 22, -21, 4, 7, -77, 84, -32, -17, 17, 0, -10, -10, 12, 12, -3, 9, 38, -27, 29, -30, -12, 8, 15, -8, 0, -10, 2, -44, 1, 4, -2, 83, -78, 0, 12, -8, 6, -4, 8, 72, -67, 4, -18, 20, 0, 2, -17, 15, 70, -69, -8, -2, 83, -67, 0, -6, 8, -14, 16, 19, -32, 20, -10, 8, 30, -32, -10, 2, 70, -44, 1, 4, -2, 83, -78, 0, 12, -8, 6, -4, 8, 72, -67, 4, -18, 20, 0, 2, -17, 15, 70, -69, -8, -2, 83, -79, -4, 2, 45, -32, -10, -71, 0, -10, 2, 84, -83, 6, 80, -76, 13, -9, 7, 70, -81, 4, 1, 3, 64, -44, 1, 4, -2, 83, -70, 3, -14, 1, 12, -4, 8, 72, -77, -6, 9, 78, -84, 8, -5, 3, 10, 5, 2, 69, -71, 0, -10, 2};
    /**
     * Not final; seed|0x200 gives 540 as the offset for the create statement, and other calls OR
     * or add it into their arguments.
     */
    private static int seed = 28;
    /**
     * A create-table template formatted with the table name and four column names. These are the
     * same decoded names that insertRecord, updateTimestamp and the queries use, so a change to
     * one must match the others.
     */
    private static final String createTableSql = String.format(
            decodeString(seed | 0x200, stringTable[103], 145),
            decodeString(753, stringTable[5], stringTable[362]),
            decodeString(143, stringTable[18], stringTable[3]),
            decodeString(247, stringTable[18], stringTable[362]),
            decodeString(731, stringTable[18], stringTable[70]),
            decodeString(713, stringTable[18], stringTable[33]));
}
