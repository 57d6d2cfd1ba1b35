/*
 * Decides whether apps recorded by RecentAppsManager must be handed to MigrationIntentService,
 * guarding the work with two booleans in private SharedPreferences: a migrated flag and an
 * in-progress flag. doMigration(Context) stops if either flag is set; otherwise it sets the
 * in-progress flag, starts a package update through ComplianceIntentService and runs an AsyncTask
 * comparing the old list's package names with AppStateManager's installed apps. When a migration
 * is needed, onPostExecute starts MigrationIntentService with those names and clears the
 * in-progress flag. The migrated flag is set only through setIsMigrated, and clearMigration wipes
 * both.
 */
package com.norritro.agent.android.data.state;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.norritro.agent.JsonEntry;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.RecentAppsManager;
import com.norritro.agent.android.appcatalog.ComplianceIntentService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MigrationHelper {

	private static final String SHARED_PREFS_NAME = "com.norritro.agent.android.data.state.MIGRATION_PREFS";
    private static final String IS_MIGRATED_KEY = "com.norritro.agent.android.data.state.IS_MIGRATED_KEY";
    private static final String IS_MIGRATING_KEY = "com.norritro.agent.android.data.state.IS_MIGRATING_KEY";
    protected static final String LOG_TAG = "BB_MIGRATION_HELPER";

    // Encoded string data, read by decode()
    private static final byte[] STRING_DATA = {124, 75, 69, -33, -6, -11, 17, -2, -11, 6, 27, -43, 37, -29, 1, -12, 16, -20, 14,
            0, 67, -74, -11, 82, -85, 1, -4, 15, 56, 11, -88, 17, 68, -66, -18, 12, 68, -71, -10, -4, 14, -7, -6, 6, 70,
            -66, 64, -78, 3, 1, -12, 16, -20, 14, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7,
            69, -52, -14, 9, -15, 2, 5, 4, 53, -55, 2, -20, 18, 50, -70, -2, 18, -20, 14, 54, -28, -11, -13, 17, 3, 1,
            -12, 16, -20, 10, -6, 6, -25, 19, 5, -21, -29, 1, -12, 16, -20, 10, -7, 0, 77, -79, -2, -6, 83, -79, 8, 1,
            -3, -15, -1, 17, -18, -8, 76, 11, -66, -12, -7, 12, 3, -4, -22, 88, -78, 3, 1, -12, 16, -20, 10, -6, 6, -13,
            1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -55, 2,
            -20, 18, 50, -70, -2, 18, -20, 14, 54, -28, -11, -13, 17, 3, 1, -12, 16, -20, 14, 0, -28, 19, 5, -21, -31,
            5, -9, 1, -6, 6, 70, -80, 8, -1, 69, -78, 3, 1, -12, 16, -20, 10, -7, 0, 65, 11, -79, -2, 78, -87, 20, -18,
            8, 7, -2, -11, 6, 68, -71, -10, -7, 6, 9, 67, -74, -6, 9, -6, 5, 1, -20, 10, -6, 6, 70, -78, 3, 1, -12, 16,
            -20, 10, -7, 0, 77, -66, -12, -7, 12, 3, -4, -22, 88, -68, -13, 1, -4, 3, 6, -16, 14, 54, -6, -11, 17, -2,
            -11, 6, 27, -43, 37, -29, 1, -12, 16, -20, 10, -6, 6, 70, -74, -11, 82, -85, 1, -4, 15, 56, 11, -88, 17, 68,
            -66, -18, 12, 68, -71, -10, -4, 14, -7, -6, 6, 70, -66, 64, -78, 3, 1, -12, 16, -20, 14, -1, -30, 17, 3, 1,
            -12, 16, -20, 10, -7, 0, -18, 22, 2, -8, -5, 10, -14, -29, 1, -12, 16, -20, 10, -7, 0, 77, -79, -2, -6, 83,
            -79, 8, 1, -3, -15, -1, 17, -18, -8, 76, 11, -66, -12, -7, 12, 3, -4, -22, 88, -78, 3, 1, -12, 16, -20, 14,
            0, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53,
            -55, 2, -20, 18, 50, -70, -2, 18, -20, 14, 54, -32, 3, 1, -12, 16, -20, 10, -7, 0, -18, 14, -3, 12, -2, -14};
    private static int decodeKey = 143;

    /**
     * When true, isMigrating and isMigrated log and report false regardless of what is stored.
     */
    private static final Boolean disableIsMigrating = false;
    private static final Boolean disableIsMigrated = false;

    private final Context mContext;

    public interface OnMigrationHelperEvent {

    }

    /**
     * Discards the instance method's boolean; callers get only the helper back.
     */
    public static MigrationHelper doMigration(Context context) {
        MigrationHelper helper = new MigrationHelper(context);
        helper.doMigration();
        return helper;
    }

    /**
     * Uses the same decode arguments as isMigrated, so both touch the same preferences file and
     * key; commit writes synchronously and its success result is ignored.
     */
    public static void setIsMigrated(Context context) {
        context.getSharedPreferences(decode(STRING_DATA[14], -STRING_DATA[3], STRING_DATA[19]), Context.MODE_PRIVATE)
                .edit().putBoolean(decode(STRING_DATA[14], -STRING_DATA[3], 238), true)
                .commit();
    }

    public static void clearMigration(Context context) {
        MigrationHelper helper = new MigrationHelper(context);
        helper.clear();
    }

    /**
     * Shares its key with isMigrating because both decode with identical arguments.
     */
    public static void setIsMigrating(Context context, boolean isMigrating) {
        context.getSharedPreferences(decode(STRING_DATA[14], -STRING_DATA[3], STRING_DATA[19]), Context.MODE_PRIVATE)
                .edit().putBoolean(decode(STRING_DATA[14], 34, 331), isMigrating)
                .commit();
    }

    /**
     * The context is kept until the AsyncTask finishes, since onPostExecute starts a service and
     * writes preferences through it.
     */
    private MigrationHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns true only when background work was started; the migrated flag is checked before the
     * in-progress flag, so a finished migration wins.
     */
    private boolean doMigration() {
        if (isMigrated()) {
            LogDispatcher.debug(decode(34, STRING_DATA[19], STRING_DATA[19] | 0x3a),
                    decode(STRING_DATA[339] + 1, STRING_DATA[339], 40));
            return false;
        }
        if (isMigrating()) {
            int start = STRING_DATA[339] + 1;
            LogDispatcher.debug(decode(34, STRING_DATA[19], STRING_DATA[19] | 0x3a),
                    decode(start, start, start | 0x100));
            return false;
        }

        LogDispatcher.debug(decode(34, STRING_DATA[19], STRING_DATA[19] | 0x3a), decode(-STRING_DATA[102], 60, 187));
        doMigrationInBackground();
        return true;
    }

    private void doMigrationInBackground() {
        // Set before the service call and the task, so a second call made while the task runs sees
        // the flag and returns early.
        setIsMigrating(mContext, true);

        ComplianceIntentService.startActionPackageUpdate(mContext, null);

        // Read on the calling thread before the task starts; doInBackground and onPostExecute both
        // use this same list.
        final List<JsonEntry> oldSchemeWrappedApps = RecentAppsManager.getInstance().getItems();

        new AsyncTask<Void, Void, Boolean>() {
            // Encoded string data, read by decode()
            private static final byte[] STRING_DATA = {59, 113, 21, 23, 26, 0, -3, 15, 0, 33, -15, 2, 22, 19, -13, 1, 27, 28, 14,
                    13, -2, -1, -61, 75, 18, -72, 52, 35, 5, 18, -10, 26, -4, 13, 6, -71, 72, 12, 21, -8, 20, -75, 72,
                    25, 13, -4, -4, -60, 74, 12, 4, 5, 15, -68, 72, 20, -3, -61, 74, 19, 5, 10, -8, 24, -2, 17, 3, 6,
                    -71, 38, -24, 36, -22, 7, 36, -11, 3, 5, 18, -10, 26, -4, 13, 6, 24, -16, 4, 14, 11, -4, 20};
            private static int decodeKey = 96;

            @Override
            protected Boolean doInBackground(Void... params) {
            	// A HashSet collapses duplicate package names and gives constant-time contains
            	// checks in the loop below.
            	Set<String> localApps = new HashSet<>(AppStateManager.getInstance().getInstalledApps());
            	
            	// Nothing installed but old entries present means migrating without scanning, e.g.
            	// 0 installed and 3 old entries returns true.
            	if(localApps.size() == 0 && oldSchemeWrappedApps.size() > 0) {
            		return true;
            	}

                // Any single old package absent from the installed set triggers migration:
                // installed {a, b} with old [a, c] gives true, old [a] gives false, and an empty
                // old list gives false.
                for (JsonEntry wrappedApp : oldSchemeWrappedApps) {
                    if(!localApps.contains(wrappedApp.getPackageName())) {
                    	return true;
                    }
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean doMigration) {
                LogDispatcher.debug(decode(STRING_DATA[28], STRING_DATA[5], -STRING_DATA[53]).intern(),
                        new StringBuilder(decode(43, STRING_DATA[15], STRING_DATA[37]).intern()).append(doMigration).toString());
                // The package names are copied out of the old entries because the service intent
                // carries a string list, not JsonEntry objects.
                if (doMigration && mContext != null) {
                    final ArrayList<String> apps = new ArrayList<>(oldSchemeWrappedApps.size());
                    for (JsonEntry app : oldSchemeWrappedApps) {
                        apps.add(app.getPackageName());
                    }
                    Intent intent = new Intent(mContext, MigrationIntentService.class);
                    // MigrationIntentService has to read the list back under this same key.
                    intent.putStringArrayListExtra(decode(STRING_DATA[5], STRING_DATA[5], STRING_DATA[21]).intern(), apps);
                    mContext.startService(intent);
                    // Cleared right after startService returns, which only queues the request, not
                    // after the service has finished.
                    setIsMigrating(mContext, false);
                }
            }

            // Rebuilds an encoded string from STRING_DATA
            private static String decode(int length, int start, int offset) {
                byte[] data = STRING_DATA;
                // Output size is length + 14, starting from start * 17 + 66; position is
                // incremented before each read, so the first delta comes from data[offset + 5],
                // and each byte adds its delta minus 7.
                int value = start * 17 + 66;
                int position = offset + 4;
                int index = -1;
                int size = length + 14;
                byte[] out = new byte[size];
                int last = size - 1;
                if (data == null) {
                    value = value + position - 7;
                }
                while (true) {
                    index++;
                    out[index] = (byte) value;
                    position++;
                    if (index == last) {
                        return new String(out, 0);
                    }
                    value = value + data[position] - 7;
                }
            }
        }.execute();
    }

    /**
     * A missing key reads as false, so a fresh install counts as not migrating.
     */
    private boolean isMigrating() {
        if (disableIsMigrating){
            LogDispatcher.debug(decode(34, STRING_DATA[19], STRING_DATA[19] | 0x3a),
                    decode(STRING_DATA[19], -STRING_DATA[3], -STRING_DATA[3] | 0x4c));
            return false;
        }

        return mContext.getSharedPreferences(decode(STRING_DATA[14], -STRING_DATA[3], STRING_DATA[19]), Context.MODE_PRIVATE)
                .getBoolean(decode(STRING_DATA[14], 34, 331), false);
    }

    private boolean isMigrated() {
        if (disableIsMigrated){
            LogDispatcher.debug(decode(34, STRING_DATA[19], STRING_DATA[19] | 0x3a),
                    decode(STRING_DATA[19], -STRING_DATA[421], -STRING_DATA[421] | 0x15d));
            return false;
        }

        // A missing key reads as false, so migration is attempted until setIsMigrated has run.
        return mContext.getSharedPreferences(decode(STRING_DATA[14], -STRING_DATA[3], STRING_DATA[19]), Context.MODE_PRIVATE)
                .getBoolean(decode(STRING_DATA[14], -STRING_DATA[3], 238), false);
    }

    /**
     * Removes every key in this preferences file, both flags included; apply writes
     * asynchronously, unlike the commit calls above.
     */
    private void clear() {
        mContext.getSharedPreferences(decode(STRING_DATA[14], -STRING_DATA[3], STRING_DATA[19]), Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    // Rebuilds an encoded string from STRING_DATA
    private static String decode(int start, int length, int offset) {
        // Output size is length + 19, starting from 100 - start; position starts at 384 - offset
        // and is incremented before each read, so offset 331 reads from index 54 and offset 238
        // from index 147. Each next byte subtracts its delta and 1.
        int index = 0;
        int value = 100 - start;
        int size = length + 19;
        int position = 384 - offset;
        byte[] data = STRING_DATA;
        byte[] out = new byte[size];
        if (data == null) {
            value = size + -position - 1;
        }
        while (true) {
            out[index++] = (byte) value;
            if (index == size) {
                return new String(out, 0).intern();
            }
            position++;
            value = value + -data[position] - 1;
        }
    }
}
