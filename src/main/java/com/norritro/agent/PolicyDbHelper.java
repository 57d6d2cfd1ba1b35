package com.norritro.agent;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored per-app policies: one row per package with its label and descriptor.
 */
public class PolicyDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE = "policies.db";
    private static final String TABLE = "policy";

    public static class PolicyException extends Exception {
        private static final long serialVersionUID = 1L;

        public PolicyException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class PolicyNotFoundException extends PolicyException {
        private static final long serialVersionUID = 1L;

        public PolicyNotFoundException(String packageName) {
            super(packageName, null);
        }
    }

    private static PolicyDbHelper helper;
    private final Context context;

    private PolicyDbHelper(Context context) {
        super(context, DATABASE, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (package TEXT PRIMARY KEY, label TEXT, source TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static synchronized SQLiteDatabase open(Context context) {
        if (helper == null || helper.context != context.getApplicationContext()) {
            helper = new PolicyDbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public static DescriptorEntry fetchPolicy(Context context, JsonEntry entry) throws PolicyException {
        try (Cursor cursor = open(context).query(TABLE, new String[]{"source", "label"}, "package = ?",
                new String[]{entry.getPackageName()}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new PolicyNotFoundException(entry.getPackageName());
            }
            return DescriptorEntry.parse(cursor.getString(0), cursor.getString(1));
        } catch (AgentException10 | SQLiteException e) {
            throw new PolicyException(entry.getPackageName(), e);
        }
    }

    public static void savePolicy(Context context, UrlQueue.QueueItem item) throws PolicyException {
        ContentValues values = new ContentValues();
        values.put("package", item.getTarget().getName());
        values.put("label", item.getLabel());
        values.put("source", item.toString());
        try {
            open(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteException e) {
            throw new PolicyException(item.getTarget().getName(), e);
        }
    }

    public static void deletePolicy(Context context, JsonEntry entry) throws PolicyException {
        int deleted;
        try {
            deleted = open(context).delete(TABLE, "package = ?", new String[]{entry.getPackageName()});
        } catch (SQLiteException e) {
            throw new PolicyException(entry.getPackageName(), e);
        }
        if (deleted == 0) {
            throw new PolicyNotFoundException(entry.getPackageName());
        }
    }

    /** Each stored policy as its package name and descriptor. */
    public static NamedValue2[] getAllPolicies(Context context) {
        List<NamedValue2> all = new ArrayList<>();
        try (Cursor cursor = open(context).query(TABLE, new String[]{"package", "source"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                all.add(new NamedValue2(cursor.getString(0), cursor.getString(1)));
            }
        }
        return all.toArray(new NamedValue2[0]);
    }

    public static void deleteAll(Context context) {
        open(context).delete(TABLE, null, null);
    }

    /** Drops the policies of packages that are no longer installed. */
    public static void clearPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        for (NamedValue2 policy : getAllPolicies(context)) {
            try {
                pm.getPackageInfo(policy.getName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                open(context).delete(TABLE, "package = ?", new String[]{policy.getName()});
            }
        }
    }
}
