package com.norritro.agent.android.data.state.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppState;

import java.util.LinkedList;
import java.util.List;

/**
 * Reads and writes the local {@code app} table that AppDatabaseHelper creates.
 */
public final class AppDbHelper {

    private AppDbHelper() {
    }

    public static List<App> getInstalledAppsList(SQLiteDatabase db) {
        List<App> apps = new LinkedList<App>();
        Cursor cursor = db.query(App.AppEntry.TABLE_NAME, null, null, null, null, null, App.AppEntry._ID);
        try {
            while (cursor.moveToNext()) {
                apps.add(App.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return apps;
    }

    public static void updateAppState(SQLiteDatabase db, String identifier, AppState state) {
        ContentValues values = new ContentValues();
        values.put(App.AppEntry.COLUMN_NAME_STATE, state.getStateIdentifier());
        db.update(App.AppEntry.TABLE_NAME, values, App.AppEntry.COLUMN_NAME_IDENTIFIER + "=?", new String[] { identifier });
    }

    public static ContentValues getAppContentValues(App app) {
        ContentValues values = new ContentValues();
        values.put(App.AppEntry.COLUMN_NAME_IDENTIFIER, app.getIdentifier());
        values.put(App.AppEntry.COLUMN_NAME_TITLE, app.getTitle());
        values.put(App.AppEntry.COLUMN_NAME_DESCRIPTION, app.getDescription());
        values.put(App.AppEntry.COLUMN_NAME_ICON_URL, app.getIconUrl());
        values.put(App.AppEntry.COLUMN_NAME_URI, app.getUri());
        values.put(App.AppEntry.COLUMN_NAME_STATE, app.getState().getStateIdentifier());
        values.put(App.AppEntry.COLUMN_NAME_VERSION, app.getVersion());
        values.put(App.AppEntry.COLUMN_NAME_UPLOADED, app.isUploaded() ? 1 : 0);
        return values;
    }
}
