/*
 * Runs as a background IntentService that reports installed launchable apps which the server lists
 * but SafetyChecker rejects. startActionPackageUpdate queues an intent with a decoded action and a
 * bundle id extra, and onHandleIntent runs the check only for that action, on the service's worker
 * thread. The check stores in PrefsStore whether it is waiting for a network, fetches the
 * recommended identifiers for this device's id, filters the launchable packages against them and
 * sends the result in one request. Keys, log tags and messages are rebuilt on demand by decode
 * from the shared byte table.
 */
package com.norritro.agent.android.appcatalog;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.norritro.agent.CrashlyticsKit;
import com.norritro.agent.DeviceIds;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.SafetyChecker;
import com.norritro.agent.AppUtils2;
import com.norritro.agent.android.appcatalog.model.AppListResponse;
import com.norritro.agent.android.appcatalog.model.AppNonComplianceRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ComplianceIntentService extends IntentService implements ErrorHandler {

    private static final String LOG_TAG = "BB_Compliance";

    private static final String ACTION_PACKAGE_UPDATE = "com.norritro.agent.android.appcatalog.action.ACTION_PACKAGE_UPDATE";

    private static final String BUNDLE_ID_KEY = "com.norritro.agent.android.appcatalog.extra.BUNDLE_ID_KEY";

    /**
     * Every string this class builds is read out of runs of this table, so entries cannot be
     * edited or reordered without changing the strings that depend on them.
     */
    private static final byte[] ENCODED = {57, 88, -56, -113, -44, 1, 4, -2, 83, -86, 16, 4, -8, 79, -81, 14, -10, 2, -2, -1,
            12, -4, 8, 72, -77, 0, 2, 79, -66, -11, 3, -2, 5, 4, 9, -12, 12, -1, 70, -28, 30, -32, 2, 79, -66, -11, 3,
            -2, 5, 4, 9, -12, 12, -1, 70, -81, 14, -11, -3, 17, -13, 0, 85, -28, 30, -11, 3, 64, -51, -9, -8, 17, 4,
            -12, -8, 75, -50, -5, 3, -8, -5, 71, -50, -12, 11, -13, 4, 7, 6, 55, -50, -14, 1, 14, 3, -18, 20, -10, -2,
            9, 58, -50, -1, -16, 12, -5, 2, 65, -18, -1, -16, 12, -5, 2, -16, 16, 16, -1, -7, 11, -5, 3, -25, 11, 6, 13,
            4, -18, 16, 12, -6, -5, 10, 9, 16, -26, 13, 4, -18, 16, 35, -43, 3, -2, 5, 4, 9, -12, 12, -1, 26, -28, -9,
            0, 38, -30, 33, -22, -14, -2, 9, -2, 8, 25, -32, 20, -18, 16, 35, -36, 8, -12, 8, 3, 13, 13, -66, 3, -19, 3,
            15, 70, -28, 30, 1, -28, 29, -43, 3, -2, 5, 4, 9, -12, 12, -1, -32, 80, -77, 10, -14, -2, 9, -2, 8, 76, -64,
            -20, 22, -7, -2, 12, 0, -9, 8, 58, 13, -86, 15, -2, 1, 77, -82, 15, -8, 11, 69, -66, -11, 3, -2, 5, 4, 9,
            -12, 12, -1, 70, -86, 16, 4, -8, 79, -77, 10, -14, -2, 9, -2, 8, 76, -81, 14, 3, -11, 2, 1, 10, 3, -16, 2,
            -44, 1, 4, -2, 83, -86, 16, 4, -8, 79, -70, 3, -14, 1, 12, -4, 8, 72, -81, 14, 3, 68, -64, -14, 1, -2, 84,
            -75, 4, -9, 0, 85, -28, 30, -12, 11, -13, 4, 7, 6, 55, -58, -4, -5, 16, -8, -5, 71, -52, 3, -18, 16, -1, -7,
            -2, -6, 76, -29, 12, -19, 8, 12, -4, 4, -12, -18, 3, -11, 3, 1, 9, -8, 11, 0, 2, 69, -64, -14, 1, -2, 84,
            -75, 4, -9, 0, 85, -28, 30, -43, 3, -2, 5, 4, 9, -12, 12, -1, 29, -36, -5, 16, -8, -5, 34, -17, -12, -3, 14,
            7, -1, -11, 3, 64, -51, -9, -8, 17, 4, -12, -8, 75, -50, -5, 3, -8, -5, 71, -50, -12, 11, -13, 4, 7, 6, 55,
            -50, -14, 1, 14, 3, -18, 20, -10, -2, 9, 58, -54, -18, 5, 3, 18, 52, -19, -18, 8, 11, -7, 8, -25, 23, 6,
            -26, 21, 7, -19, 18, -4, 6, 37, -69, -8, -2, 83, -66, -11, 3, -2, 5, 4, 9, -12, 12, -1, 70, -28, 30, -18,
            -10, 2, -2, -1, 85, -81, 14, -13, 4, 2, 2, -4, 15, 70, -28, 30, -12, 11, -13, 4, 7, 6, 55, -58, -4, -5, 16,
            -8, -5, 71, -50, -1, -16, 12, -5, 2, 65, -30, 13, -7, -4};

    private static int sSeed = 241;

    /**
     * Set in onCreate from DeviceIds and sent as the device id in both requests.
     */
    private String mUdid;

    /**
     * Decides per package whether it is allowed; created in onCreate with this service as its
     * context.
     */
    private SafetyChecker mWrappedAppsManager;

    public static void startActionPackageUpdate(Context context, String bundleId) {
        Intent intent = new Intent(context, ComplianceIntentService.class);
        int key = ENCODED[67] - 1;
        // The action is decoded with the same arguments as the check in onHandleIntent; if the two
        // diverge, queued intents are ignored.
        intent.setAction(decode(key, key - 3, ENCODED[10]));
        intent.putExtra(decode(-ENCODED[407], 366, ENCODED[10]), bundleId);
        // IntentService handles queued intents one at a time on its worker thread, not on the main
        // thread.
        context.startService(intent);
    }

    public ComplianceIntentService() {
        // IntentService takes a name for its worker thread; here it is decoded, with sSeed masked
        // by 0x3c supplying the value key.
        super(decode(ENCODED[423], 344, sSeed & 0x3c));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWrappedAppsManager = new SafetyChecker(this);
        mUdid = DeviceIds.getIdOrNull();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The delivered intent can be null, and such calls do nothing.
        if (intent != null) {
            final String action = intent.getAction();
            int key = ENCODED[67] - 1;
            if (decode(key, key - 3, ENCODED[10]).equals(action)) {
                handleUpdateOnPackageChangeAction();
            }
        }
    }

    private AppCatalogRestAdapter.IComplianceRestAdapter getAdapter() {
        // A new compliance adapter is requested on every check, built with the current app
        // version.
        return AppCatalogRestAdapter.getComplianceRestAdapter(this, AppUtils2.getAppVersion(this));
    }

    private void handleUpdateOnPackageChangeAction() {
        boolean isNetworkAvailable = AppUtils2.isNetworkAvailable(this);
        // The flag is stored before any work, so isWaitingForCompliance reports true while offline
        // and false once a check starts with a network.
        setWaitingForCompliance(!isNetworkAvailable);
        if (isNetworkAvailable) {
            AppCatalogRestAdapter.IComplianceRestAdapter adapter;
            // A NullPointerException while building the adapter ends the check after logging a
            // stack trace, with the waiting flag already false.
            try {
                adapter = getAdapter();
            } catch (NullPointerException ne) {
                LogDispatcher.logStackTrace();
                return;
            }

            LogDispatcher.debug(decode(ENCODED[84], 179, 49), new StringBuilder(decode(ENCODED[96], 421, ENCODED[40])).append(mUdid).toString());
            AppListResponse recommendedApsList;
            try {
                // Both network calls return their results directly, which is allowed here because
                // onHandleIntent runs on a worker thread; a failure arrives as a thrown
                // RetrofitError.
                recommendedApsList = adapter.getRecommendedApsList(mUdid);
            } catch (RetrofitError ree) {
                LogDispatcher.error(decode(ENCODED[84], 179, 49), new StringBuilder(decode(ENCODED[156], 256, 46)).append(AppUtils2.getErrorMessage(ree)).append(decode(ENCODED[22], ENCODED[22] | 0xa2, ENCODED[81])).append(ree.getCause()).toString());
                CrashlyticsKit.logException(ree);
                // Without the recommended list no report is sent.
                return;
            }
            Set<String> recommendedApps = recommendedApsList.getAppIdentifiers();
            LogDispatcher.debug(decode(ENCODED[84], 179, 49), new StringBuilder(decode(ENCODED[208], 321, ENCODED[156])).append(recommendedApps).toString());
            List<String> nonCompliantApps = getNonCompliantApps(recommendedApps);
            try {
                // The report is sent even when the list is empty, so the server also hears from a
                // device with no matching packages.
                AppNonComplianceRequest nonComplianceRequest = new AppNonComplianceRequest(mUdid, nonCompliantApps);
                LogDispatcher.debug(decode(ENCODED[84], 179, 49), new StringBuilder(decode(ENCODED[420], -ENCODED[169], ENCODED[429])).append(nonComplianceRequest).toString());
                Response response = adapter.reportNonCompliantApps(nonComplianceRequest);
                // The response body is read only to be logged.
                LogDispatcher.debug(decode(ENCODED[84], 179, 49), new StringBuilder(decode(ENCODED[10], ENCODED[10] | 0x1aa, ENCODED[156])).append(AppUtils2.readResponse(response)).toString());
            } catch (RetrofitError ree) {
                // A failed report is logged and passed to CrashlyticsKit but not retried within
                // this call.
                LogDispatcher.error(decode(ENCODED[84], 179, 49), new StringBuilder(decode(-ENCODED[169], ENCODED[19], ENCODED[19] & 0x2e)).append(AppUtils2.getErrorMessage(ree)).append(decode(ENCODED[25], ENCODED[25] | 0xa9, ENCODED[81])).append(ree.getCause()).toString());
                CrashlyticsKit.logException(ree);
            }
        } else {
            // Offline, nothing is fetched; the waiting flag stored above records that a check is
            // pending.
            LogDispatcher.warning(decode(ENCODED[84], 179, 49), decode(ENCODED[67], 191, ENCODED[429]));
        }
    }

    private List<String> getNonCompliantApps(Set<String> approved) {
        // queryIntentActivities returns one entry per matching activity, so a package with several
        // matches is skipped after its first addition.
        List<ResolveInfo> installedApps = getInstalledApps();
        // LinkedList keeps packages in the order they first appear in the query result.
        List<String> nonCompliantApps = new LinkedList<String>();

        for (ResolveInfo installedApp : installedApps) {
            String pkgName = installedApp.activityInfo.applicationInfo.packageName;
            // A package is reported only if it is in the server's set and SafetyChecker rejects
            // it: with approved {a, b}, installed a, b and c and only b allowed, the result is
            // [a], and c is left out because it is not in the set.
            if (approved.contains(pkgName) && !mWrappedAppsManager.isAllowed(pkgName)
                    && !nonCompliantApps.contains(pkgName)) {
                nonCompliantApps.add(pkgName);
            }
        }
        return nonCompliantApps;
    }

    private List<ResolveInfo> getInstalledApps() {
        // The intent action and category are both decoded; queryIntentActivities with flags 0
        // returns one ResolveInfo per activity that matches them.
        final Intent mainIntent = new Intent(decode(ENCODED[163] - 1, 459, ENCODED[411]), null);
        mainIntent.addCategory(decode(ENCODED[40], 290, ENCODED[411]));
        return getPackageManager().queryIntentActivities(mainIntent, 0);
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        // Returns the RetrofitError itself as the throwable to raise, without wrapping it.
        return cause;
    }

    private void setWaitingForCompliance(boolean b) {
        int key = -ENCODED[4];
        // The setter and the getter derive the same preference key from the same entries; the
        // value is stored as the text of a boolean.
        PrefsStore.setSetting(decode(key, key | 0x50, ENCODED[25]), Boolean.toString(b));
    }

    public static boolean isWaitingForCompliance() {
        int key = -ENCODED[4];
        // Boolean.valueOf gives false for a null setting and for any text other than "true" in any
        // case.
        return Boolean.valueOf(PrefsStore.getSetting(decode(key, key | 0x50, ENCODED[25])));
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int lengthKey, int positionKey, int valueKey) {
        // The length is lengthKey + 2, the first byte is 115 - valueKey and each later byte
        // subtracts the next entry and adds one; position is advanced before the first read, so
        // the first entry used is at positionKey + 5.
        int length = lengthKey + 2;
        int position = positionKey + 4;
        int index = 0;
        byte[] data = ENCODED;
        int value = 115 - valueKey;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = position + -last + 1;
        }
        while (true) {
            result[index] = (byte) value;
            position++;
            if (index == last) {
                return new String(result, 0).intern();
            }
            index++;
            value = value + -data[position] + 1;
        }
    }
}
