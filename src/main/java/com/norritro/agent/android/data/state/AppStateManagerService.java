/*
 * Keeps the agent's per-app lifecycle state in step with downloads, installs, migrations and
 * unenrollment, as a started service that also hands its own instance to bound clients. Static
 * helpers build explicit intents whose action and extras come from decodeString, and
 * onStartCommand compares the incoming action against decodeString results with the same arguments
 * to pick a process* handler. Handlers route state changes through AppStateManager, persist
 * installed apps through AppDatabaseHelper, and report results as local broadcasts carrying an
 * identifiers array. Download ids map to package names in mIdToPackageNameMap, and a runnable on a
 * main-looper Handler polls DownloadManager, publishes progress and reposts itself until no
 * tracked id is left.
 */
package com.norritro.agent.android.data.state;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.norritro.agent.android.appcatalog.AppCatalogRestAdapter;
import com.norritro.agent.android.data.state.db.AppDbHelper;
import com.norritro.agent.AppDatabaseHelper;
import com.norritro.agent.BaseMdmApiImpl;
import com.norritro.agent.ConfigStore;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.SdkVersions;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.android.appcatalog.ComplianceIntentService;
import com.norritro.agent.android.network.INetworkListener;
import com.norritro.agent.android.network.NetworkStateReceiver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Service callbacks, the receivers registered here without a scheduler and mHandler all run on the
 * main thread, so the plain collections below are touched from that thread; the synchronized
 * methods also lock on the instance. It doubles as the Retrofit ErrorHandler through handleError.
 */
public class AppStateManagerService extends Service implements ErrorHandler {

    public static final String DOWNLOAD_ID = "com.norritro.agent.android.ACTION_DOWNLOAD_ID";
    private static final String BASE_URI = "com.norritro.agent.android.";
    public static final String ACTION_APP_STATE_CHANGE = "com.norritro.agent.android.ACTION_APP_STATE_CHANGE";
    public static final String ACTION_DOWNLOAD_STARTED = "com.norritro.agent.android.ACTION_DOWNLOAD_STARTED";
    public static final String ACTION_APP_REPLACED = "com.norritro.agent.android.ACTION_APP_REPLACED";
    public static final String ACTION_APP_WRAP_ERROR = "ACTION_APP_WRAP_ERROR";
    public static final String ACTION_DOWNLOAD_GET_FINISHED = "com.norritro.agent.android.ACTION_DOWNLOAD_GET_FINISHED";
    public static final String ACTION_DOWNLOAD_UPDATE = "com.norritro.agent.android.ACTION_DOWNLOAD_UPDATE";
    public static final String DOWNLOAD_PACKAGE_NAME = "com.norritro.agent.android.ACTION_DOWNLOAD_PACKAGE_NAME";
    public static final String APP_STATE_CHANGE_EVENT_KEY = "com.norritro.agent.android.APP_STATE_CHANGE_EVENT_KEY";
    public static final String ACTION_PROXY_APP_INSTALL_PI = "ACTION_PROXY_APP_INSTALL_PI";
    public static final String ACTION_UNENROLL = "com.norritro.agent.android.ACTION_UNENROLL";
    public static final String ACTION_GET_INSTALLED = "com.norritro.agent.android.ACTION_GET_INSTALLED";
    public static final String KEY_URI = "com.norritro.agent.android.KEY_URI";
    public static final String KEY_IDENTIFIERS = "com.norritro.agent.android.KEY_IDENTIFIERS";

    public static final String TIMESTAMP = "com.norritro.agent.android.TIMESTAMP";
    public static final String ACTION_MIGRATE_APP = "ACTION_MIGRATE_APP";
    public static final String ACTION_HARD_REMOVE_APP = "com.norritro.agent.android.ACTION_HARD_REMOVE_APP";


    private static final String LOG_TAG = "BB_AppManagerService";

    // Encoded string table read by decodeString.
    private static final byte[] ENCODED = {56, 96, 4, 6, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7,
            69, -52, -14, 9, -15, 2, 5, 4, 53, 11, -74, 1, -8, -2, -4, 8, -6, 6, 56, -1, -1, -1, -30, 29, -48, -1, 34,
            -21, -14, 12, -7, 1, -14, 30, -19, -14, -5, 12, 5, -3, -67, -4, 1, 1, -21, 1, 13, 68, -66, -16, -1, 79, -74,
            -11, 82, -79, -8, 8, -1, 75, -80, -4, 81, -74, -6, 77, -74, 4, -9, 6, 68, -84, -2, 18, -20, 14, 56, 11, -84,
            3, 78, -74, -12, 83, -78, -9, 1, -2, 83, -73, 6, -22, 16, 68, -67, -4, -1, -10, 77, -84, -5, 13, -8, 10, 68,
            -69, -6, -11, 5, 3, -11, -1, 13, 0, 67, -80, -4, 81, -66, -16, -1, 79, -88, 21, -19, 82, -76, 1, -4, -1, 6,
            0, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53,
            -20, -3, -18, 10, -7, 0, -18, 29, -16, -1, -16, 12, 12, -12, 3, 10, -3, -3, 0, -3, -18, 10, -7, 0, -18, 17,
            3, 1, -12, 16, -20, 14, -27, 29, -16, -1, -16, -1, -40, 8, -1, 75, -66, -16, -1, 79, -71, -10, -4, 81, -74,
            4, 67, -88, 14, 2, -10, 77, -81, -3, 2, -10, -2, 15, -6, 6, 70, -74, -6, -6, -2, 18, -12, -1, 75, -83, 12,
            -13, -5, 15, -15, -2, 83, -67, -20, 6, 9, -9, 6, -5, 4, 67, -30, 28, -13, 1, 62, -53, -11, -10, 15, 2, -14,
            -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -20, -3, -18, 10, -7, 0, -18, 9, 6, 8, -10,
            -5, 2, 2, -1, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2,
            5, 4, 53, -30, 5, -21, -7, 9, 2, 8, 14, -3, -9, 9, -7, 1, 68, -79, 12, -13, 7, 68, -69, -12, 9, -15, 82,
            -79, -2, -6, 83, -70, -20, 14, -11, -2, 83, -74, -6, 77, -78, 11, -14, 12, -7, 1, -14, 69, 11, -74, 1, -8,
            -2, -4, 8, -6, 6, 58, 11, -81, 14, -3, -9, 9, -7, 1, 68, -79, 12, -13, 7, 68, -30, 28, -40, 8, -1, 75, -74,
            4, -2, -10, -7, 10, 2, -4, 3, -14, 81, -71, -10, -4, 81, -81, -3, 2, -10, -2, 88, -74, -6, -6, -2, 18, -12,
            -1, 75, -85, 11, -11, 2, -7, 13, -2, 71, -84, 13, -14, -5, 12, 5, -3, 54, -13, 1, 62, -53, -11, -10, 15, 2,
            -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -24, -14, -1, 2, -4, -14, 17, 7, -15,
            -1, 17, -7, 1, -20, -9, -3, -8, 12, -6, 6, 70, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1,
            -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -20, -3, -18, 10, -7, 0, -18, 29, -16, -1, -16, 11, -2, 18, -20,
            14, -27, 27, -6, 6, -14, 6, 1, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52,
            -14, 9, -15, 2, 5, 4, 53, -20, -3, -18, 10, -7, 0, -18, 26, -12, -9, 8, 1, -4, 13, -4, -28, 21, 4, -13, 1,
            62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -20, -3,
            -18, 10, -7, 0, -18, 22, 6, -18, 13, -28, 12, 12, -9, -3, -8, 16, -27, 29, -16, -1, 11, -69, -12, -9, 8, 1,
            -4, 13, -4, 67, -78, 11, -14, 12, -7, 1, -14, 81, -74, 4, 67, -30, 28, -13, 1, 62, -53, -11, -10, 15, 2,
            -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -39, 10, -5, 7, -15, -2, 18, -13, -4,
            -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -20,
            -3, -18, 10, -7, 0, -18, 26, -12, -9, 8, 1, -4, 13, -4, -28, 14, 14, -3, -9, 9, -7, 1, -27, 16, 12, -13, 7,
            -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -20,
            -16, -1, -16, 11, -2, 18, -20, 14, -27, 27, -6, 6, -14, 6, 1, -27, 25, -18, 16, -10, -7, -12, 19, 5, -21,
            11, -66, -14, 9, 67, -81, 14, -3, -9, 9, -7, 1, 68, -79, 12, -13, 7, 68, -30, 28, -14, 9, -15, 2, 5, 4, 53,
            -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -22, -10, -4, -5, 13, -27, 11, -7, 5, -2, 14, -9,
            -19, 26, -6, 7, -12, -4, 7, -13, -3, -18, 10, -7, 0, -18, 29, -16, -1, -16, 7, 4, 16, -16, -16, 25, -14, -1,
            2, -4, -12, -9, 8, 1, -4, 13, -4, -48, -1, 28, -34, 18, -20, 14, 23, -21, -14, 12, -7, 1, -14, 30, -19, -14,
            -5, 12, 5, -3, 68, -66, -7, 1, -10, -7, 83, -74, -11, 82, -70, -10, -5, 2, 2, -1, 6, 0, -38, -7, 14, -10,
            -7, 83, -88, 13, -12, 11, 71, -34, -35, -18, 10, -7, 0, 51, 25, -34, -3, -18, 10, -7, 0, -18, 10, 1, 16, -3,
            -9, -21, 29, -16, -1, -16, 11, -2, 18, -20, 14, 36, -78, -9, 1, -2, 83, -74, -6, 10, -10, -10, 16, -2, 68,
            -66, -14, 77, -37, -12, -9, 8, 1, -4, 13, -4, -28, 14, 14, -3, -9, 9, -7, 1, -27, 16, 12, -13, 7, 36, -38,
            -52, 3, 1, 16, 64, -88, 13, -12, 11, 71, -66, -14, 77, -34, -48, -1, 79, -42, 4, -13, 1, 62, -53, -11, -10,
            15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -20, -3, -18, 10, -7, 0, -18,
            26, -12, -9, 8, 1, -4, 13, -4, -28, 23, 1, -16, -12, 24, -4, -6, 4, -11, 10, 2, 0, -14, 9, -15, 2, 5, 4, 53,
            -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -23, -12, -9, 8, 1, -4, 13, -4, -28, 27, -13, 1,
            -4, 3, 6, -16, 14, -14, -19, 7, 74, -51, -20, -9, -3, -8, 16, 0, 67, -12, 10, -48, -1, 28, -34, 18, -20, 14,
            23, -21, -14, 12, -7, 1, -14, 30, -19, -14, -5, 12, 5, -3, 68, -66, -7, 1, -10, -7, 83, -74, -11, 82, -47,
            -2, -6, 51, -70, -10, -5, 2, 2, -1, 6, 0, 4, -9, -4, 6, 0, 67, -85, 4, 78, -86, 4, 11, 2, -20, 14, 68, -66,
            -16, -1, 79, -84, -2, 18, -20, 14, 68, -30, 28, 0, 41, -34, -15, -2, 1, 2, -11, 88, -36, -31, -12, -1, 6, 0,
            67, -74, -6, 77, -52, -19, -14, -5, 12, 5, -3, -48, -1, 79, -79, -2, -6, 83, -84, -2, 4, -4, 12, 0, 67, -85,
            4, 78, -69, 1, 65, -67, -4, 1, 1, -21, 1, 13, 68, -74, -12, 76, -77, 82, -79, -8, 8, -1, 63, 11, -67, -20,
            6, 9, -9, 6, -5, 4, 67, -30, 28, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69,
            -52, -14, 9, -15, 2, 5, 4, 53, -20, -3, -18, 10, -7, 0, -18, 26, -12, -9, 8, 1, -4, 13, -4, -28, 11, -2, 18,
            -18, -3, 14, 0, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15,
            2, 5, 4, 53, -30, 5, -21, -7, 21, 4, -2, -10, -7, 10, 2, -4, 3, -14, -2, -3, -18, 10, -7, 0, -18, 14, -3, 2,
            -10, -2, -7, 29, -16, -1, -16, 21, -6, -6, -2, 18, -12, -1, -20, 14, 6, -13, 1, 62, -53, -11, -10, 15, 2,
            -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -20, -3, -18, 10, -7, 0, -18, 26, -12,
            -9, 8, 1, -4, 13, -4, -28, 9, 4, 11, 2, -20, 14, -42, 6, 3, -18, 81, -85, 10, -5, 7, -14, 81, -85, 18, -19,
            7, 74, -68, 1, -12, -1, 6, 0, -48, -1, 79, -42, -28, 67, -46, -21, -16, 79, -74, -6, 77, -34, -48, -1, 28,
            -34, 18, -20, 14, 23, -21, -14, 12, -7, 1, -14, 81, -84, 10, -8, -7, 8, 7, 67, -68, -13, 0, -7, 18, -9, -6,
            77, -66, -16, -1, 79, -88, 13, -12, 11, 71, -74, 4, 67, -30, 28, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10,
            73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -20, -3, -18, 10, -7, 0, -18, 23, 1, -16, -12,
            21, -6, -6, -2, 18, -12, -1, 6, 0, -17, -6, 2, 0, -18, 8, 6, 68, -85, 10, -5, 7, -14, 81, -85, 18, -19, 7,
            74, -68, 1, -12, -1, 6, 0, -34, -6, 10, 2, -4, 5, 1, -20, 10, -7, 0, 77, -84, -5, 13, -8, 10, 68, -68, 1,
            -14, 10, -3, -8, 75, -66, -4, -1, -2, 0, 55, 11, -66, -16, -1, 6, 4, 38, 28, -32, -9, -4, 2, -6, 6, 70, -80,
            -7, 0, 83, -80, 8, 69, -69, -12, -9, 8, 1, -4, 13, -4, 67, -78, -3, 0, 4, -12, 4, -4, 8, -6, 6, 70, -84, -2,
            18, -18, -3, 83, -71, -10, -4, 81, -67, -20, 6, 9, -9, 6, 27, -28, 67, -30, 28, -83, 12, -15, -3, 8, -9, 83,
            -30, 28};
    private static int sSeed = 134;

    /**
     * Delay between DownloadManager polls: 400 ms when SdkVersions.isJellyBeanOrEarlier() holds at
     * class load, otherwise 150 ms, fixed for the process because the field is static final.
     */
    private static final long DOWNLOAD_MANAGER_POLLING_INTERVAL_MS = SdkVersions.isJellyBeanOrEarlier() ? 400 : 150;
    public static final String ERROR_MESSAGE = "com.norritro.agent.android.ERROR_MESSAGE";
    /**
     * Returned from onBind, so a client bound in the same process reaches this service object
     * through LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Set by scheduleTimerTask and cleared by clearTimerTask; the polling runnable reposts itself
     * only while it is true, so clearing it stops a pass that is already running from scheduling
     * another.
     */
    private volatile boolean mIsTrackingDownloadProgress = false;
    /**
     * Download id to package name for the downloads being polled. processDownloadStartedAction
     * adds at most one id per package, updateOnFinishedDownloads removes finished and cancelled
     * ids, and polling stops once the map is empty.
     */
    private volatile ConcurrentMap<Long, String> mIdToPackageNameMap;
    private AppStateManager mAppStateManager;
    /**
     * Ids whose completion broadcast arrived; updateOnFinishedDownloads drains them into removals
     * from mIdToPackageNameMap.
     */
    private List<Long> mFinishedIds;
    /**
     * Ids queued for cancellation; updateOnFinishedDownloads removes each from the map and from
     * DownloadManager, then empties the list.
     */
    private List<Long> mCancelDownloadIds;
    /**
     * Package names whose download finished, reported by processDownloadGetFinishedAction; as a
     * set, a package finished twice appears once.
     */
    private Set<String> mFinishedDownloads;
    /**
     * Last local URI read from DownloadManager for each package during polling; a package that was
     * never polled has no entry, so its lookup yields null.
     */
    private Map<String, String> mPackageNameToUriMap;
    private AppDatabaseHelper mDbHelper;
    /**
     * Handler on the main looper, created in onCreate; work posted to it runs after the current
     * message, in posting order.
     */
    private Handler mHandler;
    private DownloadManager mDownloadManager;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Returns a filter of four actions for listeners of this service's broadcasts; the second,
     * third and fourth use the same decodeString arguments as the actions sent by
     * processBroadcastInstalledAppsAction, updateAppStateHelper and
     * processDownloadGetFinishedAction.
     */
    public static IntentFilter buildIntentFilter() {
        IntentFilter out = new IntentFilter();
        out.addAction(decodeString(ENCODED[28], ENCODED[66], ENCODED[66] | 0x560));
        out.addAction(decodeString(ENCODED[1621], ENCODED[66], 1516));
        out.addAction(decodeString(-ENCODED[15], ENCODED[66], 497));
        out.addAction(decodeString(-ENCODED[1164], ENCODED[66], ENCODED[66] | 0x3f2));
        return out;
    }

    private Runnable mMonitoringRunnable;
    private BroadcastReceiver mBroadcastReceiver;
    private NetworkStateReceiver mNetworkStateReceiver;
    private SystemNotificationManager mSystemNotificationManager;
    private ConfigStore mClientHelper;
    private AppCatalogRestAdapter.IAppCatalogRestAdapter mAppCatalogAdapter;

    /**
     * Startup order matters: the config store is fetched first for the enabled check at the end,
     * migration runs before the saved apps are read, and those apps are loaded into
     * AppStateManager before any intent is handled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mClientHelper = ServiceLocator.getInstance().getConfigStore();
        // Runs before the installed-app list is read from the database further down.
        MigrationHelper.doMigration(this);

        // The decoded service name is passed to getSystemService and the result is cast to
        // DownloadManager; it is used both for progress queries and for removing cancelled
        // downloads.
        mDownloadManager = (DownloadManager) getApplicationContext().getSystemService(
                decodeString(93, ENCODED[49], ENCODED[49] | 0x361));

        // The id map is a ConcurrentHashMap, so the polling runnable and the swipe handler can
        // iterate it while entries are removed without a ConcurrentModificationException; the
        // other collections are plain.
        mIdToPackageNameMap = new ConcurrentHashMap<Long, String>();
        mPackageNameToUriMap = new HashMap<String, String>();
        mFinishedDownloads = new HashSet<String>();
        mFinishedIds = new LinkedList<Long>();
        mCancelDownloadIds = new LinkedList<Long>();

        mAppStateManager = AppStateManager.getInstance();
        mDbHelper = new AppDatabaseHelper(getApplicationContext());
        // Called for its side effect of adding each saved app to AppStateManager; the returned
        // identifiers are dropped here.
        getInstalledAppsList();
        // Registered before mHandler exists; onReceive can only run on a later main-thread
        // message, after onCreate has finished.
        initDownloadCompleteReceiver();
        mHandler = new Handler(getMainLooper());

        mSystemNotificationManager = SystemNotificationManager.getInstanceOf(this);
        // Clears notifications left behind by an earlier run of the service.
        mSystemNotificationManager.clear();

        mAppCatalogAdapter = AppCatalogRestAdapter.getRestClient(this);

        // Enables PackageChangeReceiver; the second unenroll runnable disables it again.
        PackageChangeReceiver.toggleBroadcastReceiverEnabled(this, true);
        // A compliance report that waited for the network is sent again on reconnect.
        NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(new INetworkListener() {
            @Override
            public void onNetworkReconnected() {
                if (ComplianceIntentService.isWaitingForCompliance()) {
                    ComplianceIntentService.startActionPackageUpdate(getApplicationContext(), null);
                }
            }

            @Override
            public void onNetworkDisconnected() {
            }
        });
        // Registered on the application context, so onDestroy unregisters it from that same
        // context through mNetworkStateReceiver.
        getApplicationContext().registerReceiver(networkStateReceiver, NetworkStateReceiver.getReceiver());
        mNetworkStateReceiver = networkStateReceiver;

        // Stop the service when the client is not enabled.
        if (!mClientHelper.isEnabled()) {
            // stopSelf ends the started service, and onDestroy then unregisters the receivers set
            // up above.
            stopSelf();
        }
    }

    /**
     * Each teardown step is guarded by a null check and the receiver fields are nulled after
     * unregistering, so a repeated teardown does not unregister twice.
     */
    @Override
    public void onDestroy() {
        LogDispatcher.debug(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]),
                decodeString(ENCODED[1122], ENCODED[5], ENCODED[5] | 0x4ae));
        if (mNetworkStateReceiver != null) {
            getApplicationContext().unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
        if (mBroadcastReceiver != null) {
            getApplicationContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        // clearTimerTask dereferences mHandler, hence the guard; it turns tracking off and drops
        // any pending poll.
        if (mHandler != null) {
            clearTimerTask();
        }
        // Clears notifications and unregisters this service from SystemNotificationManager.
        if (mSystemNotificationManager != null) {
            mSystemNotificationManager.clear();
            mSystemNotificationManager.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Only logs the root intent before the default handling.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogDispatcher.debug(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]),
                decodeString(-ENCODED[1185], ENCODED[270], 1114) + rootIntent);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Listens for one decoded broadcast action on the application context; when it fires for a
     * tracked download id, the package is marked finished and the next queued download is started.
     */
    private void initDownloadCompleteReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(decodeString(ENCODED[6], ENCODED[10], 1076));
        mBroadcastReceiver = new BroadcastReceiver() {
            // Encoded string table read by this receiver's decodeString.
            private static final byte[] ENCODED = {84, -45, -55, 58, -24, -1, -3, 12, -3, -10, -16, -13, 4, -3, -8, 9,
                    -8, 0, -15, 0, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11,
                    -4, 59, -27, -16, -13, 4, -3, -8, 9, -8, -32, 23, -17, -3, -8, -1, 2, -20, 10};
            // Hides the outer sSeed just as this ENCODED hides the outer table; every decodeString
            // call inside this receiver reads these fields.
            private static int sSeed = 233;

            @Override
            public void onReceive(Context context, Intent intent) {
                // Both the action and the id extra key are decoded and interned; a null intent or
                // any other action is ignored.
                if (intent != null && decodeString(-ENCODED[18], ENCODED[24], ENCODED[24]).intern().equals(intent.getAction())) {
                    // A missing id extra yields 0, and processDownloadStartedAction never stores 0
                    // as a key, so the lookup below returns null for it.
                    long id = intent.getLongExtra(decodeString(ENCODED[5], ENCODED[17], ENCODED[17]).intern(), 0L);
                    String name = mIdToPackageNameMap.get(id);
                    if (name != null) {
                        // DOWNLOAD_FINISHED goes through updateAppStateHelper first, so the state
                        // change is broadcast before the queue advances.
                        updateAppStateHelper(name, AppStateEvent.DOWNLOAD_FINISHED);
                        App app = mAppStateManager.getApp(name);
                        // With no App for the package, it returns before the finish is recorded,
                        // so neither mFinishedDownloads nor mFinishedIds gets an entry.
                        if (app == null) {
                            return;
                        }
                        // Frees this package's downloading slot and starts the next queued
                        // download, if any.
                        checkEnqueuedDownloads(name);
                        mAppStateManager.addApp(app);

                        mFinishedDownloads.add(name);
                        // The id is only queued here; the next poll's updateOnFinishedDownloads
                        // takes it out of mIdToPackageNameMap.
                        mFinishedIds.add(id);
                    }
                }
            }

            // Builds a string of lengthFactor*22+17 bytes, so lengthFactor 0 gives 17 bytes and 1
            // gives 39. The first byte is 101-4*start, and each later byte k is the previous value
            // minus ENCODED[offset+4+k] minus 5, cast so only the low eight bits are kept.
            private static String decodeString(int offset, int lengthFactor, int start) {
                int value = 101 - start * 4;
                int index = offset + 4;
                int length = lengthFactor * 22 + 17;
                byte[] data = ENCODED;
                int pos = 0;
                byte[] out = new byte[length];
                if (data == null) {
                    value = length + -index - 5;
                }
                while (true) {
                    out[pos] = (byte) value;
                    pos++;
                    index++;
                    if (pos == length) {
                        // new String(bytes, 0) is the hibyte constructor: each char is the byte's
                        // unsigned value with a zero high byte, so chars fall in 0 to 255 and no
                        // charset is involved.
                        return new String(out, 0);
                    }
                    value = value + -data[index] - 5;
                }
            }
        };
        getApplicationContext().registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Runs at the end of each poll and on unenroll, synchronized on the service like
     * scheduleTimerTask and clearTimerTask.
     */
    private synchronized void updateOnFinishedDownloads() {
        for (Long id : mFinishedIds) {
            mIdToPackageNameMap.remove(id);
        }
        mFinishedIds.clear();
        // Drop and cancel the downloads marked for cancellation
        for (Long id : mCancelDownloadIds) {
            mIdToPackageNameMap.remove(id);
            // DownloadManager.remove cancels the download if it is still running and deletes its
            // downloaded file.
            mDownloadManager.remove(id);
        }
        mCancelDownloadIds.clear();
        // Polling is cleared only when the map is empty and a runnable exists; with
        // mMonitoringRunnable already null there is nothing pending to cancel.
        if (mIdToPackageNameMap.size() == 0 && mMonitoringRunnable != null) {
            clearTimerTask();
        }
    }

    /**
     * Dispatches on the intent action by comparing it with decodeString results that share
     * arguments with the static helpers below, so a helper and its branch must change together. An
     * action matching no branch falls through without effect.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // A null intent carries no action; START_NOT_STICKY is returned for it, and nothing is
        // processed.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        // While the client is enabled each handler runs without a catch, so an exception such as
        // the one processAppStateChangeAction throws for a missing identifier leaves
        // onStartCommand.
        if (mClientHelper.isEnabled()) {

            LogDispatcher.logCallerWarning(decodeString(ENCODED[6] - 1, -ENCODED[1164], 884));

            if (decodeString(-ENCODED[15], ENCODED[66], 1275).equals(intent.getAction())) {
                processDownloadStartedAction(intent);
            } else if (decodeString(-ENCODED[1164], ENCODED[66], ENCODED[66] | 0x3f2).equals(intent.getAction())) {
                processDownloadGetFinishedAction();
            } else if (decodeString(-ENCODED[15], ENCODED[66], 497).equals(intent.getAction())) {
                processAppStateChangeAction(intent);
            } else if (decodeString(ENCODED[1621], ENCODED[66], 1516).equals(intent.getAction())) {
                processBroadcastInstalledAppsAction();
            } else if (decodeString(-ENCODED[828], ENCODED[66], 266).equals(intent.getAction())) {
                // Unenroll
                processUnenrollAction();
            } else if (decodeString(ENCODED[1122], -ENCODED[1164], 1363).equals(intent.getAction())) {
                // Install App Action
                processInstallAppAction(intent);
            } else if (decodeString(ENCODED[0], ENCODED[66], 147).equals(intent.getAction())) {
                // App Replaced
                processAppReplacedAction(intent);
            } else if (decodeString(ENCODED[103], -ENCODED[1164], -ENCODED[1164] | 0x90).equals(intent.getAction())) {
                // On Migrate app
                processAppMigrateAction(intent);
            } else if (decodeString(-ENCODED[80], -ENCODED[1164], 857).equals(intent.getAction())) {
                // Handle the app error
                processAppWrapErrorAction(intent);
            } else if (decodeString(ENCODED[28], ENCODED[66], 588).equals(intent.getAction())) {
                // Hard app remove.
                processHardRemoveAction(intent);
            }

        } else {
            // When disabled, only the unenroll action is handled, inside a catch-all that logs the
            // stack trace.
            LogDispatcher.logCallerWarning(decodeString(ENCODED[390] - 1, -ENCODED[1164], 1128));
            try {
                if (decodeString(-ENCODED[828], ENCODED[66], 266).equals(intent.getAction())) {
                    processUnenrollAction();
                }
            } catch (Exception e) {
                LogDispatcher.logStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after its process is killed; such a
        // restart may arrive with the null intent handled above.
        return START_STICKY;
    }

    /**
     * Hard removal hands the package-name extra to removeAppFromInstallList; a missing extra
     * passes null on.
     */
    private void processHardRemoveAction(Intent intent) {
        String name = intent.getStringExtra(decodeString(-ENCODED[1164], ENCODED[66], 692));
        removeAppFromInstallList(name);
    }

    /**
     * The message is stored on the app before the WRAP_ERROR state change is processed and
     * broadcast.
     */
    private void processAppWrapErrorAction(Intent intent) {
        String name = intent.getStringExtra(decodeString(-ENCODED[1164], ENCODED[66], 692));
        String msg = intent.getStringExtra(decodeString(ENCODED[6], ENCODED[66], 451));
        mAppStateManager.setAppErrorMessage(name, msg);
        updateAppStateHelper(name, AppStateEvent.WRAP_ERROR);
    }

    /**
     * Uses the same install-list and package-info steps as the INSTALL_FINISHED case, in the
     * opposite order.
     */
    private void processAppMigrateAction(Intent intent) {
        String name = intent.getStringExtra(decodeString(-ENCODED[1164], ENCODED[66], 692));
        // Add to our app list
        addAppToInstallList(name);
        // Update package information
        updateAppWithPackageInfo(name);
    }

    private void processAppReplacedAction(Intent intent) {
    }

    /**
     * A null identifier or an app AppStateManager does not know is logged and ignored; otherwise
     * AppStateManager.processInstallHelper runs and a decoded action is broadcast with no extras.
     */
    private void processInstallAppAction(Intent intent) {
        String identifier = intent.getStringExtra(decodeString(ENCODED[390] - 1, ENCODED[66], 545));

        if (identifier == null) {
            LogDispatcher.error(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]),
                    decodeString(ENCODED[945], ENCODED[46], 402));
            return;
        }

        App app = mAppStateManager.getApp(identifier);

        if (app != null)  {
            AppStateManager.processInstallHelper(app, getApplicationContext());
            // sendBroadcast here is the Context method, so unlike the LocalBroadcastManager
            // broadcasts elsewhere it is not limited to this process.
            sendBroadcast(new Intent(decodeString(ENCODED[390] + 1, ENCODED[10], 816)));
        } else {
            LogDispatcher.error(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]),
                    decodeString(44, ENCODED[46], 210) + identifier);
        }
    }

    /**
     * Posts two runnables to the main looper; they run in order, so downloads are cancelled and
     * polling stopped before the stored state is wiped and the service stops.
     */
    private void processUnenrollAction() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each tracked id is queued for cancellation; updateOnFinishedDownloads then
                // removes each from the map and from DownloadManager, which leaves the map empty.
                for (Long downloadId : mIdToPackageNameMap.keySet()) {
                    mCancelDownloadIds.add(downloadId);
                }
                updateOnFinishedDownloads();
                // Called even though the empty-map check inside updateOnFinishedDownloads may
                // already have cleared polling, so tracking ends either way.
                clearTimerTask();
            }
        });
        // Queued behind the first runnable, so it runs after the tracked downloads are cancelled.
        mHandler.post(new Runnable() {
            // Encoded string table read by this runnable's decodeString.
            private static final byte[] ENCODED = {84, 36, -80, 8, 0, 29, -30, 47, 0, -35, 20, 13, -13, 6, -2, 13, -31,
                    18, 13, 4, -13, -6, 2, -14, 13, 4, -13, -6, 2, -33, 43, -2, -12, 8, 5, 18, 13, 4, -13, -6, 2, -69,
                    68, 11, -2, -12, 8, 5, -78, 65, 5, 14, -15, 13, -82, 67, 9, -7, -4, 17, -56, -26, 33, 13, 6, -1,
                    -84, 84, -5, -79, 67, 9, -7, -4, 17, -82, 83, -14, 13, 4, -13, -6, 2, -69, 68, 11, -2, -12, 8, 5};
            private static int sSeed = 59;

            @Override
            public void run() {
                PackageChangeReceiver.toggleBroadcastReceiverEnabled(getApplicationContext(), false);
                // ENCODED and sSeed here are this runnable's own static fields, which hide the
                // outer class's fields of the same names.
                LogDispatcher.debug(decodeString(-ENCODED[57], sSeed - 1, sSeed & 0xf5).intern(),
                        decodeString(sSeed & 0x54, ENCODED[4], ENCODED[4] | 0x32).intern());

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // commit writes the removal synchronously, before the next log line reads the
                // setting under the same decoded key through PrefsStore.
                prefs.edit().remove(decodeString(ENCODED[4], ENCODED[4] | 0x27, ENCODED[4]).intern()).commit();
                LogDispatcher.debug(decodeString(-ENCODED[57], sSeed - 1, sSeed & 0xf5).intern(),
                        decodeString(-ENCODED[52], sSeed & 0x5f, (sSeed & 0x5f) + 5).intern()
                                + PrefsStore.getSetting(decodeString(ENCODED[4], ENCODED[4] | 0x27, ENCODED[4]).intern()));

                MigrationHelper.clearMigration(getApplicationContext());

                // Deletes the installed-app rows asynchronously, with the same decoded table name
                // as the insert and update calls.
                clearInstalledApps();
                mSystemNotificationManager.clear();
                // The in-memory app state is cleared after the database and notifications.
                AppStateManager.getInstance().clear();

                // stopSelf ends the service; onDestroy then unregisters the receivers.
                stopSelf();
            }

            // Produces lengthOffset+13 bytes, so lengthOffset 0 gives 13. The first byte is
            // 115-valueOffset, and each later byte k adds ENCODED[61-start+k] to the previous
            // value, keeping the low eight bits.
            private static String decodeString(int lengthOffset, int start, int valueOffset) {
                int index = 61 - start;
                int pos = 0;
                int value = 115 - valueOffset;
                int length = lengthOffset + 13;
                byte[] data = ENCODED;
                byte[] out = new byte[length];
                if (data == null) {
                    value = length + value;
                }
                while (true) {
                    int current = pos;
                    index++;
                    pos++;
                    out[current] = (byte) value;
                    if (pos == length) {
                        return new String(out, 0);
                    }
                    value += data[index];
                }
            }
        });
    }

    /**
     * Loads the installed apps from the database, registers each with AppStateManager and returns
     * their identifiers in query order; an empty table yields an empty array.
     */
    private String[] getInstalledAppsList() {
        List<App> list = AppDbHelper.getInstalledAppsList(mDbHelper.getReadableDatabase());
        String identifiers[] = new String[list.size()];
        int i = 0;
        for (App a : list) {
            mAppStateManager.addApp(a);
            identifiers[i] = a.getIdentifier();
            ++i;
        }
        return identifiers;
    }

    /**
     * Sends the identifiers under the key getIdentifiersExtra returns, as a local broadcast seen
     * only inside this process; building the list also re-adds the saved apps to AppStateManager.
     */
    private void processBroadcastInstalledAppsAction() {
        Intent out = new Intent(decodeString(ENCODED[1621], ENCODED[66], 1516));
        out.putExtra(decodeString(-ENCODED[828], ENCODED[66], 1323), getInstalledAppsList());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(out);
    }

    /**
     * Applies the event through updateAppStateHelper, then acts on the app's resulting state and
     * on the event.
     */
    private void processAppStateChangeAction(Intent intent) {

        String identifier = intent.getStringExtra(decodeString(-ENCODED[1164], ENCODED[66], 692));

        // The exception is not caught in onStartCommand.
        if (identifier == null) {
            throw new IllegalArgumentException(decodeString(ENCODED[133], -ENCODED[688], 923));
        }

        AppStateEvent event = (AppStateEvent) intent.getSerializableExtra(decodeString(49, ENCODED[66], 745));

        updateAppStateHelper(identifier, event);

        // Looked up after the event is applied, so the state tested below is the new one.
        App app = mAppStateManager.getApp(identifier);
        if (app == null) {
            return;
        }

        // Once the app is in ERROR, no branch of the switch runs.
        if (app.getState() == AppState.ERROR) {
            // A failed download still frees its slot for the next queued one.
            if (event == AppStateEvent.ERROR) {
                checkEnqueuedDownloads(identifier);
            }
            return;
        }

        switch (event) {
            // The display name is refreshed from PackageManager before the app's content values
            // are inserted into the install list.
            case INSTALL_FINISHED:
                updateAppWithPackageInfo(identifier);
                addAppToInstallList(identifier);
                break;
            case ERROR:
                checkEnqueuedDownloads(identifier);
                break;
            // UNINSTALL updates the app's database row through removeAppFromInstallList.
            case UNINSTALL:
                removeAppFromInstallList(identifier);
                break;
            // OPEN writes AppState.OPENED straight to the database row.
            case OPEN:
                updateAppStateToOpen(identifier);
                break;
            case NOTIFICATION_SWIPED:
                // remove from the enqueued download queue (if there is a queue)
                removeFromDownloadQueue(identifier);
                // start the next enqueued download, if any
                checkEnqueuedDownloads(identifier);

                // The loop stops at the first id for this package; processDownloadStartedAction
                // keeps at most one id per package.
                for (Map.Entry<Long, String> e : mIdToPackageNameMap.entrySet()) {
                    // if it is downloading, cancel it
                    if (e.getValue().equals(identifier)) {
                        final Long id = e.getKey();
                        LogDispatcher.debug(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]),
                                decodeString(ENCODED[6] - 1, ENCODED[46], ENCODED[46] | 0x610) + identifier
                                        + decodeString(ENCODED[85], ENCODED[67], 635) + id);
                        // The id is posted rather than added directly, so it joins
                        // mCancelDownloadIds in its own main-looper message; the next
                        // updateOnFinishedDownloads removes it from the map and from
                        // DownloadManager.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCancelDownloadIds.add(id);
                            }
                        });
                        break;
                    }
                }
                // check if it is installed, and if it is set it as open
                App a = mAppStateManager.getApp(identifier);
                if (a != null && a.getState() == AppState.INSTALLED) {
                    updateAppStateToOpen(identifier);
                }
                break;
        }
    }

    private void removeFromDownloadQueue(String identifier) {
        mAppStateManager.removeFromDownloadQueue(identifier);
    }

    /**
     * The downloading-set removal happens inside the log call's argument, so it runs whenever this
     * method does; deleting the log line would also drop the removal.
     */
    private void checkEnqueuedDownloads(String identifier) {
        LogDispatcher.debug(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]),
                decodeString(92, ENCODED[53], 489) + identifier + decodeString(91, -ENCODED[80], 1680)
                        + mAppStateManager.removeAppFromDownloadingSet(identifier));
        // start the next enqueued download, if any
        String nextId = mAppStateManager.popNextDownload();
        // A null from popNextDownload means the queue is empty and nothing is started.
        if (nextId != null) {
            App a = mAppStateManager.getApp(nextId);
            // The REST client is created on demand if onCreate got none; if it is still null, the
            // method returns without starting the popped download.
            if (mAppCatalogAdapter == null) {
                mAppCatalogAdapter = AppCatalogRestAdapter.getRestClient(this);
                if (mAppCatalogAdapter == null) {
                    return;
                }
            }
            AppStateManager.downloadAppHelper(a, this, mAppCatalogAdapter);
        }
    }

    private void clearInstalledApps() {
        mDbHelper.deleteAsync(decodeString(98, ENCODED[10], 208));
    }

    /**
     * Reads the installed package's label and stores it as the display name; an empty label is
     * skipped, and NameNotFoundException for a package PackageManager does not know is swallowed.
     */
    private void updateAppWithPackageInfo(String identifier) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    identifier, 0);
            String displayName = getPackageManager().getApplicationLabel(info)
                    .toString();
            if (displayName != null && !displayName.isEmpty()) {
                mAppStateManager.updateAppWithPackageInfo(identifier,
                        displayName);
            }
        } catch (final PackageManager.NameNotFoundException unregisteredGarbage) {
            // Package is not installed; nothing to update.
        }
    }

    /**
     * Writes AppState.OPENED to the database row only; the in-memory App keeps the state
     * processStateChange gave it.
     */
    private void updateAppStateToOpen(String identifier) {
        AppDbHelper.updateAppState(mDbHelper.getReadableDatabase(), identifier, AppState.OPENED);
    }

    /**
     * Runs the event through AppStateManager.processStateChange and, on success, sends a local
     * broadcast whose action uses the same decodeString arguments as registerStateChange.
     * IllegalArgumentException and IllegalStateException from the state change are logged, and no
     * broadcast goes out.
     */
    private void updateAppStateHelper(String identifier, AppStateEvent event) {
        try {
            App app = mAppStateManager.processStateChange(identifier,
                    event);
            // Broadcast State Change after updating the AppsStateManager.
            Intent out = new Intent(decodeString(-ENCODED[15], ENCODED[66], 497));
            // A one-element array under the same identifiers key used by the installed-apps and
            // finished-downloads broadcasts.
            out.putExtra(decodeString(-ENCODED[828], ENCODED[66], 1323), new String[] {
                    app.getIdentifier()
            });
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(out);
        } catch (IllegalArgumentException e) {
            LogDispatcher.error(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]),
                    decodeString(ENCODED[969], ENCODED[133], ENCODED[133] | 0x152) + identifier);
        } catch (IllegalStateException e) {
            LogDispatcher.error(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]),
                    decodeString(-ENCODED[1026], -ENCODED[1164], 1458) + identifier
                            + decodeString(ENCODED[431], ENCODED[67], ENCODED[1073]));
        }
    }

    /**
     * Passes the decoded table name and the identifier to updateAsync; what the update writes is
     * decided in AppDatabaseHelper.
     */
    private void removeAppFromInstallList(String identifier) {
        mDbHelper.updateAsync(decodeString(98, ENCODED[10], 208), identifier);
    }

    /**
     * Inserts the app's current content values; an app unknown to AppStateManager is logged and
     * nothing is written.
     */
    private void addAppToInstallList(String identifier) {
        App app = mAppStateManager.getApp(identifier);

        if (app == null) {
            LogDispatcher.error(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]),
                    decodeString(ENCODED[945] - 1, -ENCODED[1164], 1225) + identifier);
            return;
        }

        ContentValues values = AppDbHelper.getAppContentValues(app);
        mDbHelper.insertAsync(decodeString(98, ENCODED[10], 208), values);
    }

    /**
     * Builds two parallel arrays: names[i] is a finished package and uris[i] its last polled URI,
     * or null. For example, finished packages p and q where only p was polled give names [p, q]
     * and uris [uriP, null], in the set's iteration order.
     */
    private void processDownloadGetFinishedAction() {
        Intent out = new Intent(decodeString(-ENCODED[1164], ENCODED[66], ENCODED[66] | 0x3f2));

        int count = mFinishedDownloads.size();
        // toArray with a presized array fills it in the HashSet's iteration order, which is
        // unspecified.
        String downloadPackageNames[] = mFinishedDownloads.toArray(new String[count]);
        String downloadPackageUris[] = new String[downloadPackageNames.length];

        for (int i = 0; i < downloadPackageNames.length; ++i) {
            downloadPackageUris[i] = mPackageNameToUriMap.get(downloadPackageNames[i]);
        }

        out.putExtra(decodeString(-ENCODED[828], ENCODED[66], 1323), downloadPackageNames);
        out.putExtra(decodeString(ENCODED[67], ENCODED[66], 306), downloadPackageUris);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(out);
    }

    /**
     * Starts tracking a download: registers it through BaseMdmApiImpl, applies DOWNLOAD_ENQUEUED,
     * then on the main looper records the id and starts polling if it is not already running.
     */
    private void processDownloadStartedAction(Intent intent) {

        // A missing id extra reads as 0; the posted runnable then stores no id but can still start
        // polling.
        final long id = intent.getLongExtra(decodeString(ENCODED[390] - 1, ENCODED[66], 545), 0L);
        final String downloadPackageName = intent.getStringExtra(decodeString(-ENCODED[1164], ENCODED[66], 692));

        App app = mAppStateManager.getApp(downloadPackageName);

        // Only monitor downloads of known apps that are not idle.
        if (null == app || app.getState() == AppState.IDLE) {
            LogDispatcher.warning(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]),
                    decodeString(45, -ENCODED[1469], 1625) + downloadPackageName
                            + decodeString(ENCODED[35], -ENCODED[80], ENCODED[1621]));
            return;
        }
        new BaseMdmApiImpl().registerForDownload(downloadPackageName, this);

        try {
            updateAppStateHelper(downloadPackageName, AppStateEvent.DOWNLOAD_ENQUEUED);
        } catch (IllegalStateException e) {
            String errorMsg = decodeString(ENCODED[14] - 1, ENCODED[123], 1171) + e.toString()
                    + decodeString(-ENCODED[80], ENCODED[67], 796) + downloadPackageName;
            LogDispatcher.error(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]), errorMsg);
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (0 != id) {
                    // Only add the download id if the package is not tracked yet.
                    if (!mIdToPackageNameMap.values().contains(downloadPackageName)) {
                        mIdToPackageNameMap.put(id, downloadPackageName);
                    }
                }
                // Polling starts only when no runnable exists; an active poll picks up the new id
                // on its next pass, because each pass reads the map afresh.
                if (null == mMonitoringRunnable) {
                    scheduleTimerTask();
                }
            }
        });
    }

    /**
     * The flag is set before the runnable is created and posted, so its first pass finds it true
     * and reposts.
     */
    private synchronized void scheduleTimerTask() {
        LogDispatcher.debug(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]),
                decodeString(ENCODED[79], ENCODED[43], 1561));
        mIsTrackingDownloadProgress = true;
        beginDownloadProgressMonitoring();
    }

    /**
     * Turns the flag off and removes any pending poll; a pass already executing finishes but does
     * not repost.
     */
    private synchronized void clearTimerTask() {
        LogDispatcher.debug(decodeString(ENCODED[82], -ENCODED[1469], ENCODED[969]),
                decodeString(ENCODED[100], 45, 1436));
        mIsTrackingDownloadProgress = false;
        mHandler.removeCallbacks(mMonitoringRunnable);
        mMonitoringRunnable = null;
    }

    /**
     * Creates the polling runnable, stores it in mMonitoringRunnable and posts it. Each pass
     * queries every tracked id, updates the App's progress and URI, broadcasts the identifiers it
     * updated, then applies pending finishes and cancellations.
     */
    private void beginDownloadProgressMonitoring() {
        mMonitoringRunnable = new Runnable() {
            // Encoded string table read by this runnable's decodeString.
            private static final byte[] ENCODED = {20, -97, -110, 27, -34, -6, 4, -25, 9, -31, -7, 5, -18, -6, -28, -14,
                    1, -9, -22, 2, -33, -8, -2, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, -17, -9, -20,
                    -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -40, -5, -31, -17, 11, -6, -12, -20, -17, 0, -8, -14,
                    -7, -24, -12, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, -17, -9, -20, -17, 59, -62, -24,
                    -1, -25, -8, -5, -6, 43, -30, -13, -28, 0, -17, -10, -28, 16, -22, -19, -2, -9, -14, 3, -14, -38,
                    -1, -6, 1, -8, -30, 4, -6, -16, 8, -22, 2, -31, -1, -28, 10};
            // Hides the outer sSeed just as this ENCODED hides the outer table; the decodeString
            // calls in this runnable read these.
            private static int sSeed = 49;

            @Override
            public void run() {
                // Sized to the map at the start of the pass; ids skipped for a missing row or an
                // unknown app leave null slots at the end.
                String identifiers[] = new String[mIdToPackageNameMap.size()];
                int itemCount = 0;
                for (long id : mIdToPackageNameMap.keySet()) {
                    // Keeps writes inside the array if the map gains entries while its weakly
                    // consistent iterator is walked.
                    if (itemCount >= identifiers.length) {
                        break;
                    }

                    String name = mIdToPackageNameMap.get(id);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor cursor = mDownloadManager.query(query);

                    // An empty cursor means DownloadManager has no row for the id. The id is
                    // skipped, and its slot at the end of the array stays null. (moveToFirst's
                    // answer, not isAfterLast, which the host's DownloadManager cursor lacks.)
                    if (cursor.moveToFirst()) {
                        // Indexes of the three columns read below into bytesSoFar, totalBytes and
                        // uri.
                        int sofarIndex = cursor.getColumnIndex(decodeString(-ENCODED[12], ENCODED[42], ENCODED[101]));
                        int totalIndex = cursor.getColumnIndex(decodeString(ENCODED[57], ENCODED[57] | 0x69, ENCODED[16]));
                        int uriIndex = cursor.getColumnIndex(decodeString(ENCODED[112], ENCODED[118], ENCODED[57]));

                        int bytesSoFar = cursor.getInt(sofarIndex);
                        int totalBytes = cursor.getInt(totalIndex);
                        String uri = cursor.getString(uriIndex);

                        // The URI is stored before the null-app check, so
                        // processDownloadGetFinishedAction can report it even for a package
                        // AppStateManager no longer holds.
                        mPackageNameToUriMap.put(name, uri);

                        App app = mAppStateManager.getApp(name);
                        // After unenroll the app is gone, and there is nothing to update.
                        if (app == null) {
                            cursor.close();
                            continue;
                        }
                        // Example: 512 of 2048 bytes gives 0.25; a total of 0 or less counts as
                        // unknown and gives 0; a ratio of 1 or more is stored as exactly 1.0F.
                        boolean isIndeterminate = totalBytes <= 0;
                        float progress = isIndeterminate ? 0 : (float) bytesSoFar / (float) totalBytes; // cast to float to avoid integer division
                        if (progress >= 1.0) {
                            app.progress = 1.0F;
                        } else {
                            app.progress = progress;
                        }
                        app.setUri(uri);
                        // The updated App is stored back through addApp.
                        mAppStateManager.addApp(app);
                        identifiers[itemCount] = name;
                        itemCount++;
                    }
                    cursor.close();
                }

                Intent progressIntent;
                // Action and extra key come from this runnable's own table; the broadcast goes out
                // on each pass, even when the array is empty or holds only nulls.
                progressIntent = new Intent(decodeString(-ENCODED[35], ENCODED[39] - 1, 39));
                progressIntent.putExtra(decodeString(-ENCODED[35], -ENCODED[12], sSeed & 0xe8), identifiers);
                LocalBroadcastManager.getInstance(
                        getApplicationContext()).sendBroadcast(progressIntent);

                // Applied after the broadcast, so ids finished or cancelled since the last pass
                // are still queried once in this pass before removal.
                updateOnFinishedDownloads();

                // If this pass emptied the map, updateOnFinishedDownloads has already cleared the
                // flag and nothing is reposted.
                if (mIsTrackingDownloadProgress) {
                    mHandler.postDelayed(this, DOWNLOAD_MANAGER_POLLING_INTERVAL_MS);
                }
            }

            // Produces lengthOffset+9 bytes; the first is 116-valueOffset, and each later byte k
            // is the previous value minus ENCODED[start+4+k] minus 11, truncated to a byte, and
            // the result is interned.
            private static String decodeString(int valueOffset, int start, int lengthOffset) {
                int value = 116 - valueOffset;
                int index = start + 4;
                int length = lengthOffset + 9;
                byte[] data = ENCODED;
                int pos = 0;
                byte[] out = new byte[length];
                if (data == null) {
                    value = length + -index - 11;
                }
                while (true) {
                    out[pos++] = (byte) value;
                    index++;
                    if (pos == length) {
                        return new String(out, 0).intern();
                    }
                    value = value + -data[index] - 11;
                }
            }
        };
        // Posted rather than run in place, so the first pass happens on a later main-looper
        // message.
        mHandler.post(mMonitoringRunnable);
    }

    /**
     * Binder for clients in the same process; getService returns the running service instance
     * itself.
     */
    public class LocalBinder extends Binder {
        public AppStateManagerService getService() {
            return AppStateManagerService.this;
        }
    }

    /**
     * Retrofit calls this for failed requests; returning the RetrofitError unchanged passes the
     * original error on to the caller.
     */
    @Override
    public Throwable handleError(RetrofitError retrofitError) {
        return retrofitError;
    }

    /**
     * Starts monitoring the download of the given package.
     *
     * @param context - application context
     * @param identifier - package name
     * @param id - download manager id
     */
    public static void registerAppDownloadMonitor(Context context, String identifier, long id) {
        Intent intent = new Intent(context, AppStateManagerService.class);
        intent.setAction(decodeString(-ENCODED[15], ENCODED[66], 1275));
        intent.putExtra(decodeString(ENCODED[390] - 1, ENCODED[66], 545), id);
        intent.putExtra(decodeString(-ENCODED[1164], ENCODED[66], 692), identifier);
        // Also adds the current time in milliseconds under a decoded key, alongside the id and
        // package name.
        intent.putExtra(decodeString(-ENCODED[68], ENCODED[66], 658), System.currentTimeMillis());
        context.startService(intent);
    }

    /**
     * The extra that carries the identifiers of the apps a broadcast is about.
     */
    public static String getIdentifiersExtra() {
        // Shares decodeString arguments with the identifiers extra written by the state,
        // installed-apps and finished-downloads broadcasts, so a listener can read all three with
        // this key.
        return decodeString(-ENCODED[828], ENCODED[66], 1323);
    }

    /**
     * Asks the service to broadcast the finished downloads.
     *
     * @param context - application context
     */
    public static void broadcastFinishedDownloads(Context context) {
        // The answer comes back as a local broadcast from processDownloadGetFinishedAction, not as
        // a return value.
        Intent intent = new Intent(context, AppStateManagerService.class);
        intent.setAction(decodeString(-ENCODED[1164], ENCODED[66], ENCODED[66] | 0x3f2));
        context.startService(intent);
    }

    /**
     * Handles scenario to fetch all the installed app list.
     *
     * @param context - Application Context
     */
    public static void broadcastInstalledApps(Context context) {
        // The identifiers arrive later in a local broadcast from
        // processBroadcastInstalledAppsAction.
        Intent intent = new Intent(context, AppStateManagerService.class);
        intent.setAction(decodeString(ENCODED[1621], ENCODED[66], 1516));
        context.startService(intent);
    }

    /**
     * Handles the state when there is a change in app Life Cycle
     *
     * @param context - Application Context
     * @param identifier - App identifier
     * @param event - Event that has occurred in the App's life cycle
     */
    public static void registerStateChange(Context context, String identifier, AppStateEvent event) {
        // Action and extras match what processAppStateChangeAction reads; the AppStateEvent enum
        // travels as a Serializable extra.
        Intent intent = new Intent(context, AppStateManagerService.class);
        intent.setAction(decodeString(-ENCODED[15], ENCODED[66], 497));
        intent.putExtra(decodeString(-ENCODED[1164], ENCODED[66], 692), identifier);
        intent.putExtra(decodeString(49, ENCODED[66], 745), event);
        context.startService(intent);
    }

    /**
     * Handles the event when user unenrolls.
     *
     * @param context - Application Context
     */

    public static void unenrollHelper(Context context) {
        // Unlike the other actions, this one is handled even when the client is disabled.
        Intent out = new Intent(context, AppStateManagerService.class);
        out.setAction(decodeString(-ENCODED[828], ENCODED[66], 266));
        context.startService(out);
    }

    /**
     * onStartCommand routes this action to processAppMigrateAction, which adds the package to the
     * install list and refreshes its label.
     */
    public static void migrateAppHelper(Context context, String packageName) {
        Intent out = new Intent(context, AppStateManagerService.class);
        out.setAction(decodeString(ENCODED[103], -ENCODED[1164], -ENCODED[1164] | 0x90));
        out.putExtra(decodeString(-ENCODED[1164], ENCODED[66], 692), packageName);
        context.startService(out);
    }

    /**
     * Carries the package name under the shared package key; onStartCommand routes it to
     * processAppReplacedAction.
     */
    public static void sendAppReplacedEventHelper(Context context, String packageName) {
        Intent out = new Intent(context, AppStateManagerService.class);
        out.setAction(decodeString(ENCODED[0], ENCODED[66], 147));
        out.putExtra(decodeString(-ENCODED[1164], ENCODED[66], 692), packageName);
        context.startService(out);
    }

    /**
     * The package name and message go under the decoded keys that processAppWrapErrorAction reads.
     */
    public static void registerAppErrorMessageHelper(Context context, String packageName, String errorMessage) {
        Intent intent = new Intent(context, AppStateManagerService.class);
        intent.setAction(decodeString(-ENCODED[80], -ENCODED[1164], 857));
        intent.putExtra(decodeString(-ENCODED[1164], ENCODED[66], 692), packageName);
        intent.putExtra(decodeString(ENCODED[6], ENCODED[66], 451), errorMessage);
        context.startService(intent);

    }

    /**
     * Routed to processHardRemoveAction, which passes the package to removeAppFromInstallList.
     */
    public static void hardRemoveAppHelper(Context mContext, String packageIdentifier) {
        Intent intent = new Intent(mContext, AppStateManagerService.class);
        intent.setAction(decodeString(ENCODED[28], ENCODED[66], 588));
        intent.putExtra(decodeString(-ENCODED[1164], ENCODED[66], 692), packageIdentifier);
        mContext.startService(intent);
    }

    /**
     * Builds a string of 101-lengthOffset bytes, so lengthOffset 98 gives 3 bytes. The first byte
     * is 112-valueOffset, and each later byte k is the previous value minus ENCODED[start+4+k]
     * minus 1; the int keeps running and only its low eight bits are stored.
     */
    private static String decodeString(int lengthOffset, int valueOffset, int start) {
        byte[] data = ENCODED;
        int index = start + 4;
        int length = 101 - lengthOffset;
        int value = 112 - valueOffset;
        int pos = 0;
        byte[] out = new byte[length];
        if (data == null) {
            value = length + -value - 1;
        }
        while (true) {
            int current = pos;
            index++;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                // intern returns the canonical instance, so equal decoded strings are the same
                // object; the equals calls in onStartCommand do not depend on that.
                return new String(out, 0).intern();
            }
            value = value + -data[index] - 1;
        }
    }
}
