/*
 * Keeps analytics hits in a local SQLite table and hands them to an uploader in batches. sendHit
 * prunes first: deleteExpiredEvents runs at most once a day, and trimToLimit frees room under
 * maxEvents. It then copies at most one annotation value into the parameters, and insertEvent
 * writes the row. close() reads up to 40 rows through loadEvents, passes them to uploader.submit,
 * and deletes the leading rows that were sent; it asks for another dispatch when a full batch went
 * out and rows remain. After each change that can empty the table, listener.onToggled is told
 * whether the table is now empty, and inserts report false. The inner DatabaseHelper limits how
 * often opens are retried, rebuilds the file after a failed open, and creates or checks the table
 * each time it opens.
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

import com.google.android.gms.internal.ef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Serves as the hit dispatcher, and as the clock host for the SystemClockAdapter it creates; all
 * table and column names come from decodeString calls with fixed arguments.
 */
class EventDatabase implements HitDispatcher, ClockHost {
  /**
   * Delta table read by decodeString; single entries of it are also used as numeric arguments to
   * the decodeString calls throughout the class.
   */
  private static final byte[] encodedStrings = new byte[]{125, 65, 70, -84, -2, -12, 20, -21, -2, 1, 8, -6, 6, -46, -1, 2, -4, 81, -72, 1, -16, -1, 10, -6, 6, 70, -79, -8, 7, 25, -34, 4, -4, 12, 0, 27, -34, -12, 0, -34, 4, -4, 12, 68, -71, -16, 8, -1, 63, 11, -69, -2, -8, 6, -16, 10, -6, 6, 70, -2, -12, -12, 21, 4, 35, -74, -6, 77, -9, 2, -79, 73, -22, 54, -40, -6, -11, 2, 14, -20, 16, -6, 65, -58, -24, 56, -49, 11, 44, 5, -3, 1, -4, -46, -1, 2, -4, 81, -80, -2, 10, -10, 4, -6, 6, 70, -69, 2, -20, 18, -2, 0, -19, 13, 68, -71, -10, -4, 81, -81, 10, -1, -7, 34, -34, -12, 42, -28, -16, 68, -2, -12, 20, -11, 4, -46, -1, 2, -4, 81, -84, -2, 4, -4, 8, -6, 6, 70, -73, -2, -12, -73, -2, -12, 0, -46, -1, 2, -4, 81, -80, -2, 10, -10, 4, -6, 6, 70, -69, 2, -20, 18, -2, 0, -19, 13, 68, -71, -10, -4, 81, -81, 10, -1, -7, 34, -34, -12, 0, -58, -24, 13, -8, 6, 1, -18, 51, -36, -13, -7, 6, -7, 43, -3, 0, 8, -71, -13, 2, 1, 76, -73, -2, -12, 0, 64, -2, -12, 20, -22, 10, -5, 7, -46, -1, 2, -4, 81, -80, -2, 10, -10, 4, -6, 6, 70, -69, 2, -20, 18, -2, 0, -19, 13, 68, -71, -10, -4, 81, -72, 1, -16, 37, -40, 7, 25, -34, 4, -4, 12, 0, 27, -34, -12, 0, 68, -38, -9, 20, -12, 2, 4, 67, -78, 11, -24, 47, -34, -12, 0, 82, -84, 2, 10, 1, -7, 2, -4, 3, 0, 53, 13, -52, -25, 1, -8, -1, 6, -6, 6, -1, -1, -65, -2, -6, 11, -2, -6, 6, 70, -85, 4, 78, -69, -6, -11, 2, 14, -20, 16, -6, -2, -12, 20, -3, -16, -1, 16, -11, 4, 67, -30, 28, -32, 13, -10, -7, 83, -46, -1, 2, -4, 81, -74, -6, 77, -81, 10, -1, -7, 34, -34, -12, 0, 82, -71, 0, -16, 16, -6, -2, -6, 6, 70, -73, -2, -12, 32, -34, 1, 8, -6, 6, 44, 25, -80, 8, 69, -2, -12, 0, 64, -41, -4, -5, -6, 88, -81, 14, -20, 11, 45, 25, -79, -2, -6, 83, -84, 13, -10, 9, -6, -6, 6, 70, -73, -2, -12, -46, -1, 2, -4, 81, -74, -6, 77, -81, 10, -1, -7, 34, -34, -12, 0, 82, -71, 0, -16, 16, -6, -2, -6, 6, 70, -73, -2, -12, 42, -28, -16, 56, 25, -34, -12, 32, -34, 1, 8, -6, 6, 70, -71, -10, -4, 81, -73, -2, -12, 42, -28, 67, -6, -64, 67, -85, 4, -1, 78, -77, 10, -18, 10, 1, 54, 13, -1, -41, -34, -12, 83, -88, 13, -4, -1, 75, -67, -4, 68, -69, -2, -8, 6, -16, 14, 0, 53, -46, -1, 2, -4, 81, -80, -2, 10, -10, 4, -6, 6, 70, -69, 2, -20, 18, -2, 0, -19, 13, 68, -71, -10, -4, 81, -69, -2, -8, 6, -16, 14, 28, -34, -12, 0, 68, -41, -4, -5, -6, 88, -73, -2, -12, 42, -28, -16, 82, -81, 14, -19, -1, 13, 0, 67, -85, 4, 78, -69, -2, -8, 6, -16, 14, 28, -34, -12, 0, 68, -2, -12, 20, -3, -16, -1, 16, -11, 4, -41, -4, -5, -6, 73, -32, -40, 8, -1, 75, -68, -13, 2, -1, 6, 1, -18, 10, -7, 0, 77, -81, 14, -19, -1, 13, 0, 67, -85, 4, 78, -69, -2, -8, 6, -16, 14, 28, -34, -12, 0, 68, -16, 12, 3, -20, 14, 36, -53, 18, -2, -11, 6, 36, -42, 2, 37, -47, -2, -6, 51, -38, -20, 14, -11, -2, 0, 50, -6, -79, 82, -9, 7, -8, 1, -79, 75, 6, -42, -6, -7, 14, -3, 1, -14, 49, -49, -3, 8, -5, 11, -18, -8, 56, -44, 5, -21, 56, -34, -21, 0, 4, 5, -6, 10, -16, 12, -9, 7, -10, -7, 51, -47, -2, -6, 51, -47, -8, 8, -1, 31, 11, -8, 1, -79, 75, 6, -42, -6, -7, 14, -3, 1, -14, 49, -47, -2, -6, 51, -47, -8, 8, -1, 31, 11, -8, 1, -79, 75, 6, -53, 14, -20, 3, 51, -47, -2, -6, 51, -47, -8, 8, -1, 31, 11, -8, 1, -79, 75, 6, -53, 14, -20, 3, 51, -47, -2, -6, 51, -47, -8, 8, -1, 31, 11, -8, 1, -79, 75, 6, -42, -6, -7, 14, -3, 1, -14, 40, -19, -13, -1, 3, 53, 10, -1, -73, -1, -1, 72, -58, -9, -1, 7, -6, 6, 55, -53, -14, 12, -12, -14, 4, 10, 5, -17, 68, -54, -13, 1, 61, -53, -13, 2, -1, 6, 1, -18, -2, -12, 20, -23, 2, 5, -79, 82, -34, -19, 15, -2, -12, -12, 10, 10, -5, 7, 36, -29, 27, -32, -16, -1, 10, -10, 9, 13, -16, -14, -2, 9, -7, 0, -46, -1, 2, -4, 81, -80, -2, 10, -10, 4, -6, 6, 70, -69, 2, -20, 18, -2, 0, -19, 13, 68, -71, -10, -4, 81, -69, -2, -8, 6, -16, 14, 17, -34, 18, -12, 6, 28, -34, -12, 0, 68, -48, -1, 26, 11, 4, -46, -1, 2, -4, 81, -80, -2, 10, -10, 4, -6, 6, 70, -69, 2, -20, 18, -2, 0, -19, 13, 68, -71, -10, -4, 81, -81, -6, 0, 43, -34, -12, -38, -11, 2, 14, -20, 16, -6, 71, -83, -4, 6, -1, 4, -6, 6, 56, -1, -1, -73, -2, -12, 0, 82, -85, 4, 78, -78, 11, -11, 5, 68, -83, 2, -1, 1, 62, -9, -1, 7, -6, 6, 5, -3, -14, 12, -12, -14, 4, 10, 5, -17, 19, -24, 65, 5, -55, 1, -46, -1, 2, -4, 81, -69, -2, -8, 6, -16, 10, -6, 6, 70, -73, -2, -12, 0, 82, -46, -1, 2, -4, 81, -80, -2, 10, -10, 4, -6, 6, 70, -69, 2, -20, 18, -2, 0, -19, 13, 68, -71, -10, -4, 81, -68, -10, 6, 3, -18, 41, -34, -12, 0};

  /**
   * Mutable static that the static initializer and deleteByIds combine with OR to form read
   * offsets, so a change to it moves those reads.
   */
  private static int decodeSeed = 140;

  /**
   * Built once in the static initializer and run by DatabaseHelper.onOpen when the table is
   * absent.
   */
  private static final String createTableSql;
  /**
   * Source of elapsed milliseconds for the daily cleanup, the 30-day cutoff and the helper's
   * one-hour retry gate.
   */
  private ElapsedClock clock;
  private final Context appContext;
  private final String databaseName;
  private final DatabaseHelper dbHelper;
  /**
   * Volatile, so a thread calling close() or getTracker() sees the sender assigned in the
   * constructor.
   */
  private volatile TaskQueue uploader;
  private final ToggleListener2 listener;
  /**
   * Starts at 0, so the first cleanup runs only once the clock reads more than 86,400,000 ms.
   */
  private long lastCleanupTime;
  /**
   * Row cap kept by trimToLimit; the two-argument constructor uses 2000.
   */
  private final int maxEvents;

  static {
    // Format template that receives the six names below.
    String stmt = decodeString(decodeSeed | 0x11, 613, encodedStrings[64]);

    byte tableSize = encodedStrings[31];
    // These are the same calls used later for the table name and the five column names, so the
    // created schema matches the queries; the first names the table, the second the id column read
    // by the queries, then the timestamp, client id, query-string and numeric columns.
    Object[] args = new Object[]{
            decodeString(tableSize, tableSize | 0x172, encodedStrings[783]),
            decodeString(encodedStrings[89], encodedStrings[0] + 1, encodedStrings[783]),
            decodeString(encodedStrings[28], 212, encodedStrings[783]),
            decodeString(encodedStrings[12], 808, encodedStrings[783]),
            decodeString(encodedStrings[400], encodedStrings[34], encodedStrings[783]),
            decodeString(encodedStrings[400], 562, encodedStrings[783]),};
    createTableSql = String.format(stmt, args);
  }

  /**
   * Reused across close() calls while full batches keep going out, and cleared once a batch falls
   * short or nothing remains.
   */
  private UrlParamCollector pendingRequest;

  // Each character is derived from the previous one by the next delta in the table.
  private static String decodeString(int size, int offset, int steps) {
      // Deltas are read from offset + 4, and the result is size + 1 characters long; the first
      // character is steps + 32, and each later one subtracts the next delta plus one, so with
      // steps 10 the first is 42 and a delta of 3 makes the next 38.
      int index = offset + 4;
      int pos = 0;
      byte[] encodedValues = encodedStrings;
      int value = steps + 32;
      int length = size + 1;
      byte[] chars = new byte[length];
      int last = length - 1;
      if (encodedValues == null) {
        value = value + -index++ - 1;
      }
      while (true) {
        // Only the low byte is kept; the hibyte String constructor below maps each byte to a
        // character from 0 to 255.
        chars[pos] = (byte) value;
        if (pos == last) {
          // intern() returns one shared instance, so repeated calls with the same arguments yield
          // the same String object.
          return new String(chars, 0).intern();
        }
        pos++;
        byte step = encodedValues[index];
        index++;
        value = value + -step - 1;
      }
    }

    EventDatabase(ToggleListener2 listener, Context context) {
    // Uses a decoded default database file name and a cap of 2000 rows.
    this(listener, context, decodeString(encodedStrings[62], encodedStrings[62] | 0x3a8, encodedStrings[932]), 2000);
  }

  EventDatabase(ToggleListener2 listener, Context context, String databaseName, int maxEvents) {
    // The application context outlives any single screen; it is used later for the database path
    // and for AnalyticsManager.
    this.appContext = context.getApplicationContext();
    this.databaseName = databaseName;
    this.listener = listener;
    // The clock has to exist before any open, because DatabaseHelper.getWritableDatabase reads
    // this field.
    clock = new SystemClockAdapter(this);
    dbHelper = new DatabaseHelper(appContext, this.databaseName);
    uploader = new HttpEventSender(new DefaultHttpClient(), appContext);
    lastCleanupTime = 0;
    this.maxEvents = maxEvents;
  }

  /**
   * Deletes just enough rows that the insert which follows in sendHit leaves the table at no more
   * than maxEvents rows.
   */
  private void trimToLimit() {
    int cnt = countEvents();

    // Example with a cap of 2000: 2000 stored rows give a limit of 1, so one row goes and the
    // insert brings the count back to 2000; 1500 rows give -499 and nothing is deleted. A failed
    // count reads as 0 and never trims.
    int limit = cnt - maxEvents + 1;
    if (limit > 0) {
      List<String> events = loadEventIds(limit);
      AgentLog.logWarning(decodeString(encodedStrings[6], encodedStrings[64], encodedStrings[196]) + events.size()
          + decodeString(encodedStrings[109], 939, encodedStrings[34]));
      // Ids are picked in loadEventIds' query order, so that ordering decides which rows are
      // dropped.
      deleteByIds(events.toArray(new String[0]));
    }
  }

  /**
   * The argument is used only as the error log text. Callers receive null when the open fails or
   * when the helper's retry gate throws, and each caller checks for it.
   */
  private SQLiteDatabase openDatabase(String command) {
    try {
      return dbHelper.getWritableDatabase();
    } catch (SQLiteException e) {
      AgentLog.logError(command);
      return null;
    }
  }

  /**
   * Each key and value is passed through UrlParams.encode, pairs are joined in the map's iteration
   * order, and an empty map yields an empty string.
   */
  static String buildQueryString(Map<String, String> params) {
    List<String> paramList = new ArrayList<>(params.size());
    for (Map.Entry<String, String> param : params.entrySet()) {
      String key = UrlParams.encode(param.getKey());
      String value = UrlParams.encode(param.getValue());
      paramList.add(key + decodeString(encodedStrings[34], encodedStrings[34] | 0x83, -encodedStrings[831]) + value);
    }
    return TextUtils.join(decodeString(encodedStrings[34], encodedStrings[34] | 0x59, encodedStrings[12]), paramList);
  }

  /**
   * Any failure here drops the hit without telling the caller: no database, an empty client id, or
   * an insert exception.
   */
  private void insertEvent(Map<String, String> params, long timestamp, String clientId) {
    SQLiteDatabase db = openDatabase(decodeString(encodedStrings[367], encodedStrings[367] | 0x359, encodedStrings[252]));
    if (db == null) {
      return;
    }
    ContentValues contentValues = new ContentValues();
    contentValues.put(decodeString(encodedStrings[400], encodedStrings[34], encodedStrings[783]),
        buildQueryString(params));
    contentValues.put(decodeString(encodedStrings[28], 212, encodedStrings[783]),
        timestamp);

    // The numeric column stays 0 when the key is missing or its value does not parse as a long.
    long event_rpc = 0;
    if (params.containsKey(decodeString(encodedStrings[89], 884, encodedStrings[123] - 1))) {
      try {
        event_rpc = Long.parseLong(params.get(decodeString(encodedStrings[89], 884, encodedStrings[123] - 1)));
      } catch (NumberFormatException e) {}
    }
    contentValues.put(decodeString(encodedStrings[400], 562, encodedStrings[783]), event_rpc);

    // A null client id is replaced by a fixed decoded default before the emptiness check, so that
    // check applies to the default as well.
    if (clientId == null) {
      clientId = decodeString(-encodedStrings[266], 770, encodedStrings[783]);
    }
    if (clientId.length() == 0) {
      AgentLog.logError(decodeString(encodedStrings[890], encodedStrings[890] | 0x160, encodedStrings[252]));
      return;
    }
    contentValues.put(decodeString(encodedStrings[12], 808, encodedStrings[783]), clientId);

    try {
      db.insert(decodeString(encodedStrings[31], encodedStrings[31] | 0x172, encodedStrings[783]), null, contentValues);
      // Signals that the table is not empty; this runs only when insert did not throw.
      listener.onToggled(false);
    } catch (SQLiteException e) {
      AgentLog.logError(decodeString(encodedStrings[80], 131, encodedStrings[252]));
    }
  }

  /**
   * Changes the caller's map in place. Only the first annotation whose ˊ() equals the decoded
   * constant is used, and a null collection leaves the map unchanged.
   */
  private void addMatchingParam(Map<String, String> params,
      Collection<ef> publicAnnotations) {
    // The key is the decoded string without its first character.
    String appMetadataString = decodeString(encodedStrings[15], 185, encodedStrings[12]).substring(1);
    if (publicAnnotations != null) {
      for (ef publicAnnotation : publicAnnotations) {
        if (decodeString(encodedStrings[33], encodedStrings[33] | 0x332, encodedStrings[1])
            .equals(publicAnnotation.ˊ())) {
          params.put(appMetadataString, publicAnnotation.ˋ());
          break;
        }
      }
    }

  }

  /**
   * Returns the number of rows deleted, or 0 when skipped or when the database cannot be opened.
   */
  int deleteExpiredEvents() {
    long now = clock.elapsedMillis();
    // at most once a day
    if (now <= lastCleanupTime + 86400000L) {
      return 0;
    }
    // The timestamp is saved before the open, so a failed open still waits another day before
    // retrying.
    lastCleanupTime = now;
    SQLiteDatabase db = openDatabase(decodeString(encodedStrings[126], 842, encodedStrings[252]));
    if (db == null) {
      return 0;
    }
    // events older than 30 days
    long expiredTime = clock.elapsedMillis() - 2592000000L;
    // The cutoff is the clock reading minus 2,592,000,000 ms, passed as the single bound argument
    // of the where clause.
    int ret = db.delete(decodeString(encodedStrings[31], encodedStrings[31] | 0x172, encodedStrings[783]),
        decodeString(encodedStrings[49], 819, encodedStrings[772]),
        new String[] {Long.toString(expiredTime)});

    // Re-counts rows so the listener learns whether the table is now empty.
    listener.onToggled(countEvents() == 0);
    return ret;
  }

  /**
   * Returns row ids as decimal strings, up to limit of them, in the query's order; they are later
   * bound as arguments in deleteByIds.
   */
  List<String> loadEventIds(int limit) {
    List<String> events = new ArrayList<>();
    // A limit of zero or less would be an invalid LIMIT clause, so it is rejected before the
    // database is opened.
    if (limit <= 0) {
      AgentLog.logError(decodeString(encodedStrings[123], 262, encodedStrings[1032]));
      return events;
    }
    SQLiteDatabase db = openDatabase(decodeString(encodedStrings[252], encodedStrings[386] + 1, encodedStrings[252]));
    if (db == null) {
      return events;
    }
    Cursor c = null;
    try {
      // Selects only the id column, orders by a template formatted with that same column, and
      // passes limit as the LIMIT value.
      c = db.query(decodeString(encodedStrings[31], encodedStrings[31] | 0x172, encodedStrings[783]),
          new String[] {decodeString(encodedStrings[89], encodedStrings[0] + 1, encodedStrings[783])},
          null,
          null,
          null,
          null,
          String.format(decodeString(encodedStrings[89], 814, encodedStrings[89]),
              decodeString(encodedStrings[89], encodedStrings[0] + 1, encodedStrings[783])),
          Integer.toString(limit));
      if (c.moveToFirst()) {
        do {
          // Rows read before an exception are still returned, because the catch only logs.
          events.add(String.valueOf(c.getLong(0)));
        } while (c.moveToNext());
      }
    } catch (SQLiteException e) {
      AgentLog.logError(decodeString(encodedStrings[123], 404, encodedStrings[252]) + e.getMessage());
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return events;
  }

  /**
   * A timeout of 0 clears every row; any other value deletes the rows matched by a where clause
   * with the timeout bound as its only argument.
   */
  @Override
  public void setSessionTimeout(long timeout) {
    SQLiteDatabase db = openDatabase(decodeString(encodedStrings[64], 997, encodedStrings[252]));
    if (db != null) {
      if (timeout == 0) {
        db.delete(decodeString(encodedStrings[31], encodedStrings[31] | 0x172,
            encodedStrings[783]), null, null);
      } else {
        String stringTime = Long.valueOf(timeout).toString();
        db.delete(decodeString(encodedStrings[31], encodedStrings[31] | 0x172, encodedStrings[783]),
                decodeString(encodedStrings[113], encodedStrings[113] | 0x130, encodedStrings[783]),
                new String[] {stringTime});
      }
      listener.onToggled(countEvents() == 0);
    }
  }

  /**
   * Deletes one row for each Session, keyed by its getStartTime value; a null or empty collection
   * only logs.
   */
  @Deprecated
  void deleteRecords(Collection<Session> collection) {
    if (collection == null || collection.isEmpty()) {
      AgentLog.logError(decodeString(encodedStrings[126], encodedStrings[126] | 0x211, encodedStrings[252]));
      return;
    }
    String[] ids = new String[collection.size()];
    int i = 0;
    for (Session event : collection) {
      ids[i++] = String.valueOf(event.getStartTime());
    }
    deleteByIds(ids);
  }

  /**
   * The order matters: expiring and trimming before the insert keeps the table within maxEvents,
   * and the annotation is merged before the parameters are serialized.
   */
  @Override
  public void sendHit(Map<String, String> params, long timestamp, String clientId,
                      Collection<ef> publicAnnotation) {
    deleteExpiredEvents();
    trimToLimit();
    addMatchingParam(params, publicAnnotation);
    insertEvent(params, timestamp, clientId);
  }

  /**
   * Each id is bound to its own placeholder, so the number of ids has to stay within SQLite's
   * limit on bound parameters; close() passes at most 40.
   */
  void deleteByIds(String[] ids) {
    if (ids == null || ids.length == 0) {
      AgentLog.logError(decodeString(encodedStrings[123] - 1, 529, encodedStrings[252]));
      return;
    }
    SQLiteDatabase db = openDatabase(decodeString(encodedStrings[252], decodeSeed | 0x160, encodedStrings[252]));
    if (db == null) {
      return;
    }

    // Formats the where template with ids.length copies of one placeholder joined by a separator,
    // so the placeholder count always matches the argument array.
    String thisAppIDsString = String.format(decodeString(encodedStrings[113], encodedStrings[790], encodedStrings[772]),
        TextUtils.join(decodeString(encodedStrings[34], encodedStrings[34] | 0x59, encodedStrings[33]),
            Collections.nCopies(ids.length,
                decodeString(encodedStrings[34], encodedStrings[34] | 0x83, encodedStrings[695]))));

    try {
      db.delete(decodeString(encodedStrings[31], encodedStrings[31] | 0x172, encodedStrings[783]),
          thisAppIDsString,
          ids);

      listener.onToggled(countEvents() == 0);
    } catch (SQLiteException e) {
      AgentLog.logError(decodeString(encodedStrings[976], 978, encodedStrings[252]) + ids);
    }
  }

  /**
   * Returns the first column of the first result row, cast to int; it returns 0 when there is no
   * row, when the open fails or when the query throws, so callers read a failure as an empty
   * table.
   */
  int countEvents() {
    SQLiteDatabase db = openDatabase(decodeString(encodedStrings[202], 219, encodedStrings[252]));
    if (db == null) {
      return 0;
    }
    Cursor c = null;
    try {
      c = db.rawQuery(decodeString(encodedStrings[29], encodedStrings[29] | 0xa2,
          encodedStrings[196]), null);
      int i = 0;
      if (c.moveToFirst()) {
        i = (int) c.getLong(0);
      }
      return i;
    } catch (SQLiteException e) {
      AgentLog.logError(decodeString(encodedStrings[890], encodedStrings[400], encodedStrings[252]));
      return 0;
    } finally {
      if (c != null) {
        c.close();
      }
    }
  }

  /**
   * Runs two queries with the same ordering and limit. The first builds Sessions from the id and
   * timestamp, and the second fills each Session's payload and mode by position, which relies on
   * both queries returning rows in the same order.
   */
  public List<Session> loadEvents(int limit) {
    List<Session> events = new ArrayList<>();
    SQLiteDatabase db = openDatabase(decodeString(encodedStrings[123], 151, encodedStrings[252]));
    if (db == null) {
      return events;
    }
    Cursor c = null;
    try {
      c = db.query(decodeString(encodedStrings[31], encodedStrings[31] | 0x172, encodedStrings[783]),
          new String[] {
              decodeString(encodedStrings[89], encodedStrings[0] + 1, encodedStrings[783]),
              decodeString(encodedStrings[28], 212, encodedStrings[783])},
          null,
          null,
          null,
          null,
          String.format(decodeString(encodedStrings[89], 814, encodedStrings[89]),
              decodeString(encodedStrings[89], encodedStrings[0] + 1, encodedStrings[783])),
          Integer.toString(limit));
      // If the first query throws, the list created above is returned empty.
      events = new ArrayList<Session>();
      if (c.moveToFirst()) {
        do {
          events.add(new Session(null,
              c.getLong(0),
              c.getLong(1)));
        } while (c.moveToNext());
      }
    } catch (SQLiteException e) {
      AgentLog.logError(decodeString(encodedStrings[123], 404, encodedStrings[252]) + e.getMessage());
      return events;
    } finally {
      if (c != null) {
        c.close();
      }
    }
    // Marks that one Session without a payload has already been kept in the recovery loop below.
    boolean doesTimestampExist = false;
    int i = 0;
    try {
      c = db.query(decodeString(encodedStrings[31], encodedStrings[31] | 0x172, encodedStrings[783]),
          new String[] {
              decodeString(encodedStrings[89], encodedStrings[0] + 1, encodedStrings[783]),
              decodeString(encodedStrings[400], encodedStrings[34], encodedStrings[783]),
              decodeString(encodedStrings[12], 808, encodedStrings[783])},
          null,
          null,
          null,
          null,
          String.format(decodeString(encodedStrings[89], 814, encodedStrings[89]),
              decodeString(encodedStrings[89], encodedStrings[0] + 1, encodedStrings[783])),
          Integer.toString(limit));
      if (c.moveToFirst()) {
        do {
          // Rows are read only when the cursor window holds data; otherwise the Session's
          // getStartTime value is logged and its payload stays unset.
          if (((SQLiteCursor) c).getWindow().getNumRows() > 0) {
            events.get(i).setPayload(c.getString(1));
            events.get(i).parseMode(c.getString(2));
          } else {
            AgentLog.logError(String.format(
                decodeString(encodedStrings[73], encodedStrings[73] | 0x180, encodedStrings[772]),
                events.get(i).getStartTime()));
          }
          i++;
        } while (c.moveToNext());
      }
    } catch (SQLiteException e) {
      // Keeps Sessions up to the second one with an empty payload: payloads [a, "", b, ""] become
      // [a, "", b].
      AgentLog.logError(decodeString(encodedStrings[252], 334, encodedStrings[252]) + e.getMessage());
      List<Session> events1 = new ArrayList<>();
      for (Session event : events) {
        if (TextUtils.isEmpty(event.getPayload())) {
          if (doesTimestampExist) {
            break;
          } else {
            doesTimestampExist = true;
          }
        }
        events1.add(event);
      }
      events = events1;
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return events;
  }

  /**
   * Sends at most one batch of 40 stored rows, and only while the uploader reports it is running.
   */
  @Override
  public void close() {
    AgentLog.logWarning(decodeString(encodedStrings[109], 921, encodedStrings[622]));
    if (! uploader.isRunning()) {
      return;
    }
    // An empty result also covers a failed open or query, and the listener is then told the table
    // is empty.
    List<Session> events = loadEvents(40);

    if (events.isEmpty()) {
      AgentLog.logWarning(decodeString(encodedStrings[62], 296, encodedStrings[78]));
      listener.onToggled(true);
      return;
    }

    // Created lazily with a true flag and kept between calls while batches keep going out in full.
    if (pendingRequest == null) {
      pendingRequest = new UrlParamCollector(
          decodeString(encodedStrings[62], encodedStrings[43], encodedStrings[48]), true);
    }

    // True when this batch holds every stored row, and this flag is passed to submit.
    boolean withcut_interval = (countEvents() <= events.size());

    int sent = uploader.submit(events, pendingRequest, withcut_interval);
    AgentLog.logWarning(decodeString(encodedStrings[31], 330, encodedStrings[337]) + sent
        + decodeString(encodedStrings[288], encodedStrings[288] | 0x170, encodedStrings[34]) + events.size()
        + decodeString(encodedStrings[31], 147, encodedStrings[34]));

    // Deletes only the leading min(sent, size) Sessions: with 40 loaded and 25 sent, the first 25
    // are removed. When sent is 0 the empty sublist only logs.
    deleteRecords(events.subList(0, Math.min(sent, events.size())));

    // A full batch with rows still left asks AnalyticsManager for another dispatch and keeps
    // pendingRequest; any other outcome clears it, so the next batch starts a new one.
    if (sent == events.size() && countEvents() > 0) {
      AnalyticsManager.getInstance(appContext).dispatch();
    } else {
      pendingRequest = null;
    }
  }

  /**
   * Returns the same uploader that close() checks and submits to.
   */
  @Override
  public TaskQueue getTracker() {
    return uploader;
  }

  /**
   * An inner class, so it reads the outer clock, appContext and databaseName. Its own decodeString
   * reads a separate table.
   */
  class DatabaseHelper extends SQLiteOpenHelper {
    private static final byte[] encodedSchema = new byte[] {18, 60, -37, 86, -1, -11, 21, -20, -1, 2, 9, -5, 7, -29, -19, 19, -1, 1, -18, 14, 69, -67, -12, 3, -9, 8, -1, 78, -77, 4, -10, 0, 10, -5, 7, -1, -11, 21, -10, 5, 13, -12, 8, 40, -2, 14, -7, 7, 2, -17, 52, -10, 10, -38, -12, 3, 2, 45, -72, -1, -11, 1, 65, 18, -55, 15, 3, -13, 13, 37, -16, -45, 0, 3, -3, 82, -81, -4, 16, -13, -7, 16, -5, 7, 71, -70, -9, -3, 82, -84, 19, -1, -10, 7, 69, -1, -11, 21, -21, 11, -4, 8, 13, -12, 8, -11, -8, 15, -13, 50, -52, 19, -1, -10, 7, 37, -72, -1, -11, 1, 65, 18, -33, -3, 0, 36, -35, -12, 3, -9, 8, -1, 46, -72, -1, -11, 21, -2, -15, 0, 17, -10, 5, 2, 5, 3, -11, 15, -26, 18, 12, -18, -1, 15, -13, -29, -19, 19, -1, 1, -18, 14, 69, -72, 7, -18, 83, -69, -19, 4, 2, 17, 65, -67, -12, 3, -9, 8, -1, -5, -1, -11, 1, 65, -29, -19, 19, -1, 1, -18, 14, 69, -67, -15, 13, 4, -19, 11, -6, 1, 78, -70, 5, -8, -3, 7, 1, -1, -11, 21, -2, -15, 0, 17, -10, 5, -1, -11, 21, -22, 3, 6, -2, 17, -6, -6, 12, 33, -74, -5, -6, 3, 4, 13, -11, 13, -14, -2, 11, -1, 40, -48, 8, -8, -2, -3, -7};

    /**
     * Used as 84 >>> 1 = 42 for the error-message calls and as 84 | 0x80 = 212 for one column-name
     * offset.
     */
    private static int decodeKey = 84;

    /**
     * Clock time of the last open attempt; together with opening it limits retries to one per hour
     * after a stuck attempt.
     */
    private long lastOpenAttempt = 0;

    /**
     * Set for the duration of an open; if the second open throws, it stays true and blocks new
     * attempts for an hour.
     */
    private boolean opening;

    // Each character is derived from the previous one by the next delta in the table.
    private static String decodeString(int size, int offset, int steps) {
      // Unlike the outer decoder, it yields 39 - size characters, starts at 110 - steps and
      // subtracts each delta without adding one.
      int index = offset + 4;
      byte[] encodedValues = encodedSchema;
      int value = 110 - steps;
      int length = 39 - size;
      int pos = 0;
      byte[] chars = new byte[length];
      int last = length - 1;
      if (encodedValues == null) {
        value += -index;
        index++;
      }
      while (true) {
        chars[pos] = (byte) value;
        if (pos == last) {
          return new String(chars, 0).intern();
        }
        pos++;
        value += -encodedValues[index];
        index++;
      }
    }

    DatabaseHelper(Context context, String name) {
      // The version is fixed at 1, so schema checks and additions happen in onOpen rather than
      // onUpgrade.
      super(context, name, null, 1);
    }

    /**
     * Returns true when the lookup for table_name yields at least one row; a query exception
     * returns false, which onOpen treats as a missing table.
     */
    private boolean hasRow(String table_name, SQLiteDatabase db) {
      Cursor c = null;
      try {
        c = db.query(decodeString(-encodedSchema[148], 139, 27),
            new String[] {decodeString(-encodedSchema[126], 98, encodedSchema[31])},
            decodeString(encodedSchema[227], encodedSchema[125], encodedSchema[31]),
            new String[] {table_name},
            null,
            null,
            null);
        return c.moveToFirst();
      } catch (SQLiteException e) {
        AgentLog.logError(decodeString(encodedSchema[19], -encodedSchema[21], encodedSchema[43] + 1) + table_name);
        return false;
      } finally {
        if (c != null) {
          c.close();
        }
      }
    }

    /**
     * Checks the result columns of a decoded statement, not its rows. Four columns are required
     * and one more is optional, and any other column is rejected.
     */
    private void ensureSchema(SQLiteDatabase db) {
      Cursor pragmaCursor = db.rawQuery(decodeString(encodedSchema[150], encodedSchema[43] + 1, 27), null);
      Set<String> columns = new HashSet<>();
      try {
        // Only the names of the cursor's columns are collected; no row is read before the cursor
        // is closed.
        String[] names = pragmaCursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
          columns.add(names[i]);
        }
      } finally {
        pragmaCursor.close();
      }
      boolean var = false;
      // Each missing required column throws, and the exception leaves onOpen so the helper deletes
      // the file and opens a fresh one.
      if (!columns.remove(decodeString(encodedSchema[227], encodedSchema[227] - 2, encodedSchema[221]))) {
        throw new SQLiteException(decodeString(encodedSchema[78], encodedSchema[10], decodeKey >>> 1));
      }
      if (!columns.remove(decodeString(encodedSchema[227] - 1, decodeKey | 0x80, encodedSchema[221]))) {
        throw new SQLiteException(decodeString(encodedSchema[78], encodedSchema[10], decodeKey >>> 1));
      }
      if (!columns.remove(decodeString(-encodedSchema[13], encodedSchema[31], encodedSchema[221]))) {
        throw new SQLiteException(decodeString(encodedSchema[78], encodedSchema[10], decodeKey >>> 1));
      }
      if (!columns.remove(decodeString(31, 91, encodedSchema[221]))) {
        throw new SQLiteException(decodeString(encodedSchema[78], encodedSchema[10], decodeKey >>> 1));
      }
      // the optional column is added when missing
      if (!columns.remove(decodeString(-encodedSchema[13], 203, encodedSchema[221]))) {
        var = true;
      }
      // Unknown leftover columns are rejected before any ALTER runs, so the table is changed only
      // when it matches exactly.
      if (!columns.isEmpty()) {
        throw new SQLiteException(decodeString(encodedSchema[40], 151, decodeKey >>> 1));
      }
      // The optional column is added only after every check has passed.
      if (var) {
        db.execSQL(decodeString(encodedSchema[31], encodedSchema[31] | 0x65, encodedSchema[57]));
      }
    }

    /**
     * Attempts an open only when no attempt is marked as in progress or an hour has passed since
     * the last one; otherwise it throws, which openDatabase turns into null.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
      SQLiteDatabase db = null;
      if (!opening || (lastOpenAttempt + 3600000L) <= clock.elapsedMillis()) {
        opening = true;
        lastOpenAttempt = clock.elapsedMillis();
        try {
          db = super.getWritableDatabase();
        } catch (SQLiteException e) {
          // A failed first open deletes the whole database file, so stored hits are lost and the
          // retry starts empty.
          appContext.getDatabasePath(databaseName).delete();
        }
        // The retry also runs onCreate and onOpen; if it throws, the exception propagates and
        // opening stays true.
        if (db == null) {
          db = super.getWritableDatabase();
        }
        opening = false;
        return db;
      } else {
        throw new SQLiteException(decodeString(encodedSchema[65], 180, decodeKey >>> 1));
      }
    }

    /**
     * Only sets file permissions; the table itself is created in onOpen, which runs on every open
     * including the first.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
      FilePermissions.restrictAccess(db.getPath());
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
      // Only on SDK levels below 15 it runs one decoded query and moves its cursor to the first
      // row before closing it.
      int i = Build.VERSION.SDK_INT;
      if (i < 15) {
        Cursor cursor = db.rawQuery(decodeString(encodedSchema[40], 218, 30), null);
        try {
          cursor.moveToFirst();
        } finally {
          cursor.close();
        }
      }
      // A missing table is created from createTableSql; an existing one is checked and may get the
      // optional column.
      String s = decodeString(encodedSchema[227] + 1, 176, encodedSchema[221]);
      if (! hasRow(s, db)) {
        db.execSQL(createTableSql);
      } else {
        ensureSchema(db);
      }
    }

    /**
     * Left empty, which is consistent with the fixed version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }

}
