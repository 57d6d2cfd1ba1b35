/*
 * Runs each incoming intent on the service's worker thread to migrate a list of bundle IDs. For
 * each ID it fetches catalog metadata through a REST client, adds or updates the matching App in
 * the shared AppStateManager, and passes the ID to AppStateManagerService.migrateAppHelper. After
 * a non-empty pass it records the migration, sends a local broadcast, broadcasts installed apps
 * and registers an OPEN state change per ID. A per-instance flag makes later intents return at
 * once after a completed pass, and a RetrofitError inside the pass is logged and clears that flag.
 * The worker name, extra key, log tags and broadcast action are all built at run time by
 * DECODE_STRING.
 */
package com.norritro.agent.android.data.state;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.norritro.agent.AppUtils2;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.android.appcatalog.AppCatalogRestAdapter;
import com.norritro.agent.android.appcatalog.model.AppMetadataResponse;

import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Service call that migrates the user's installed apps.
 */
public class MigrationIntentService extends IntentService implements ErrorHandler {
    protected static final String LOG_TAG = "BB_MIGRATION_INTENT_SERVICE";
    protected static final String BUNDLE_IDS_KEY = "BUNDLE_IDS_KEY";
    /**
     * Set only when the whole try body finishes, so later intents handled by this same instance do
     * nothing; a new instance starts at false again.
     */
    private boolean mAlreadySuccessfullyMigrated = false;
    /**
     * Read only by DECODE_STRING and its callers' argument arithmetic, so changing any entry
     * changes every string built from it.
     */
    private static final byte[] encodedBytes = {96, -61, 18, -108, -1, -30, 17, 3, 1, -12, 16, -20, 10, -7, 0, -18, 21, -6, -7, 14, -10, -7, -12, 11, 13, -14, -5, 12, 5, -3, -83, 12, -15, 2, 79, -30, 28, -1, -29, 1, -12, 16, -20, 10, -7, 0, 77, -74, -6, -7, 14, -10, -7, 83, -83, 12, 1, -3, -5, -14, 16, 0, 67, -30, 28, -48, -1, 79, -78, 7, -16, 18, -4, 2, -20, 18, 64, -70, -14, -1, 2, -4, 81, -30, 28, -20, 6, 9, -9, 6, -27, 21, 4, -16, -13, 19, 5, -21, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -57, -13, 16, -7, -7, 7, -10, -7, 69, -32, 3, 1, -12, 16, -20, 10, -7, 0, -18, 27, -13, 1, -4, 3, 6, -16, 14, -27, 29, -3, -18, 10, -7, 0, -29, 1, -12, 16, -20, 10, -7, 0, 77, -68, -13, 1, -4, 3, 6, -16, 14, 0, -29, 1, -12, 16, -20, 10, -7, 0, 36, -38, -7, 14, -10, -7, 32, -19, -14, -5, 12, 5, -3, -48, -1, 79, -78, 7, -16, 18, -4, 2, -20, 18, 64, -83, 12, -15, 2, 0, 0, -6, 13, 68, -71, -10, -4, 81, -74, 4, 67, -30, 28};
    private static int decodeKey = 131;

    public MigrationIntentService() {
        // IntentService needs a name for its worker thread, and Android creates a declared service
        // through this no-argument constructor.
        super(DECODE_STRING(encodedBytes[16] + 1, -encodedBytes[184], encodedBytes[16]));
    }

    public MigrationIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (mAlreadySuccessfullyMigrated) {
            return;
        }
        List<String> bundleIdList = intent.getStringArrayListExtra(DECODE_STRING(encodedBytes[189] + 1, 46, 111));
        LogDispatcher.debug(DECODE_STRING(encodedBytes[189] + 1, encodedBytes[189] + 1, 192), DECODE_STRING(encodedBytes[16] + 1, encodedBytes[189], 158) + bundleIdList);

        try {
            AppStateManager appStateManager = AppStateManager.getInstance();
            // A null client is fetched once more; if it is still null the method returns before
            // setting the flag, so a later intent retries the whole pass.
            AppCatalogRestAdapter.IAppCatalogRestAdapter appCatalogRestAdapter = AppCatalogRestAdapter.getRestClient(this);
            if (appCatalogRestAdapter == null) {
                appCatalogRestAdapter = AppCatalogRestAdapter.getRestClient(this);
                if (appCatalogRestAdapter == null) {
                    return;
                }
            }

            for (String bundleId : bundleIdList) {
                AppMetadataResponse appMetadataResponse = appCatalogRestAdapter.getAppMetadata(bundleId);

                LogDispatcher.debug(DECODE_STRING(encodedBytes[189] + 1, 58, decodeKey | 0x1c), DECODE_STRING(34, encodedBytes[151], encodedBytes[14]) + bundleId + DECODE_STRING(encodedBytes[62], -encodedBytes[109], 166) + appMetadataResponse.toString());
                // An ID with no results skips the App update and migrateAppHelper, but the second
                // loop below still registers an OPEN change for it.
                if (appMetadataResponse.getResults().isEmpty()) {
                    continue;
                }
                // Only the first result is used, and the lookup keys on the bundle ID from that
                // metadata rather than the requested one.
                AppMetadata appMetadata = appMetadataResponse.getResults().get(0);
                App app = appStateManager.getApp(appMetadata.getBundleId());
                if (app == null) {
                    appStateManager.addApp(new App(appMetadata));
                } else {
                    // An App that is already known gets the new metadata and is forced into
                    // OPENED.
                    app.setAppMetadata(appMetadata);
                    app.setState(AppState.OPENED);
                }

                AppStateManagerService.migrateAppHelper(getApplicationContext(), bundleId);
            }

            // With an empty list nothing is recorded or broadcast, yet the flag is still set
            // below.
            if (bundleIdList.size() > 0) {
                MigrationHelper.setIsMigrated(getApplicationContext());
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                        new Intent(DECODE_STRING(encodedBytes[14], encodedBytes[14], encodedBytes[14] | 0x62)));
                AppStateManagerService.broadcastInstalledApps(getApplicationContext());
                for (String bundleId : bundleIdList) {
                    AppStateManagerService.registerStateChange(getApplicationContext(), bundleId, AppStateEvent.OPEN);
                }
            }
            mAlreadySuccessfullyMigrated = true;
            LogDispatcher.debug(DECODE_STRING(encodedBytes[189] + 1, 58, decodeKey | 0x1c), DECODE_STRING(encodedBytes[16] + 1, 41, 39));
        } catch (RetrofitError e) {
            // The failure is logged with AppUtils2's message for the error and the flag is
            // cleared, so the next intent retries.
            LogDispatcher.error(DECODE_STRING(encodedBytes[189] + 1, 58, decodeKey | 0x1c), DECODE_STRING(34, 39, decodeKey) + AppUtils2.getErrorMessage(e));
            mAlreadySuccessfullyMigrated = false;
        }
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        // Returning the cause unchanged means the original RetrofitError is what gets thrown
        // wherever this handler is installed.
        return cause;
    }

    // Decodes an obfuscated string from encodedBytes
    private static String DECODE_STRING(int start, int j, int k) {
        // The result has 60 - j characters and the first code is 99 - start; each later code is
        // the previous one minus the next table byte minus 1, reading from index 196 - k onward.
        // For example, a first code of 99 followed by a table byte of 4 gives 99 - 4 - 1 = 94.
        byte[] source = encodedBytes;
        int current = 99 - start;
        int length = 60 - j;
        int position = 195 - k;
        int index = 0;
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;
        if (source == null) {
            current = current + -lastIndex - 1;
        }
        while (true) {
            decoded[index] = (byte) current;
            if (index++ == lastIndex) {
                // The hibyte-0 String constructor maps each byte to a character 0 to 255, and
                // intern returns the shared instance for equal text.
                return new String(decoded, 0).intern();
            }
            position++;
            // The position advances before the read, so the first table byte used sits one past
            // the starting position; the byte cast above keeps each code within 8 bits.
            current = current + -source[position] - 1;
        }
    }
}
