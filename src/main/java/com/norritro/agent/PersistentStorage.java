package com.norritro.agent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps data-layer entries that carry a duration in SQLite until they expire, and replays the live
 * ones to a new EventStore.
 */
class PersistentStorage implements EventStore.EventSink {
    private static final String TABLE = "entries";
    private final SQLiteOpenHelper helper;

    PersistentStorage(Context context) {
        helper = new SQLiteOpenHelper(context, "datalayer.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value BLOB, expires INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public synchronized void send(List<EventStore.Event> events, long millis) {
        long expires = System.currentTimeMillis() + millis;
        SQLiteDatabase db = helper.getWritableDatabase();
        for (EventStore.Event event : events) {
            byte[] value = serialize(event.value);
            if (value == null) {
                continue;
            }
            ContentValues row = new ContentValues();
            row.put("key", event.key);
            row.put("value", value);
            row.put("expires", expires);
            db.replace(TABLE, null, row);
        }
    }

    /** Drops what has expired and hands the rest to the subscriber. */
    @Override
    public synchronized void subscribe(Subscriber subscriber) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE, "expires <= ?", new String[] {Long.toString(System.currentTimeMillis())});
        List<EventStore.Event> events = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[] {"key", "value"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Object value = deserialize(cursor.getBlob(1));
                if (value != null) {
                    events.add(new EventStore.Event(cursor.getString(0), value));
                }
            }
        } finally {
            cursor.close();
        }
        subscriber.onEvents(events);
    }

    @Override
    public synchronized void clear(String key) {
        helper.getWritableDatabase().delete(TABLE, "key = ?", new String[] {key});
    }

    private static byte[] serialize(Object value) {
        if (!(value instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            AppLogger2.warning("data layer value not stored: " + e);
            return null;
        }
    }

    private static Object deserialize(byte[] bytes) {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            AppLogger2.warning("data layer value not read: " + e);
            return null;
        }
    }
}
