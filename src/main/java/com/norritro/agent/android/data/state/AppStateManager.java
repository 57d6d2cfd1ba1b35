package com.norritro.agent.android.data.state;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.ContentResolver;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.norritro.agent.DeviceIds;
import com.norritro.agent.JsonEntry;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.NonMarketSettingsObserver;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.RequestParams2;
import com.norritro.agent.ModuleRegistry;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.ServiceLocator2;
import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.appcatalog.AppCatalogRestAdapter;
import com.norritro.agent.android.appcatalog.model.AppUpdatedAppsRequest;
import com.norritro.agent.android.appcatalog.model.AppUpdatedAppsResponse;
import com.norritro.agent.android.data.state.model.AppUpdateQueryResponse;
import com.norritro.agent.android.network.AbsBaseRestAdapter;
import com.norritro.agent.android.ui.V2UninstallApplicationActivity;
import com.norritro.android.agent.BlueboxAgentApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps the state of all known applications and provides the helpers needed for state
 * management.
 * <p/>
 * State transitions are looked up in a 2D enum array and the current states are kept in a
 * HashMap. This class also implements the retrofit ErrorHandler interface and handles the
 * download requests made through retrofit.
 */
public final class AppStateManager implements ErrorHandler  {

    /**
     * Source bytes for decode. Each char after the first is the previous one plus the byte at the
     * cursor minus 9. Several entries are also passed as arguments to decode, so editing,
     * inserting or removing any byte can change the text of many calls, not just one.
     */
    private static final byte[] ENCODED_STRINGS = {6, 11, 38, -2, 34, -4, 10, 19, 2, -60, 93, 4, -70, 86, -3, 19, 3, -60, 51, 50, 5,
            8, -21, 8, 13, 10, -43, 91, -4, 21, 13, -7, 23, 10, -49, -17, 78, 28, -12, 11, 20, 13, -2, 15, 8, -40, 19,
            21, -3, 15, 3, 10, -6, 17, 27, -21, 24, 9, 22, -1, 23, 6, 3, 4, -45, 68, 14, 15, -6, 18, 15, -61, 60, 11,
            26, -2, 15, 8, -55, 31, 10, 16, 2, 24, -6, 20, 17, 0, 7, 12, -5, 12, -59, 90, 13, -7, 25, -7, -60, 92, -1,
            26, -12, -60, 38, -20, 17, 7, 0, 7, 9, 7, 22, -73, 87, 10, 14, -2, 6, 12, 3, 7, 28, -2, 15, 8, 12, 14, 2, 7,
            22, 7, 11, 0, 14, 15, -1, 7, 16, -4, 28, 10, 6, -4, 3, 18, 2, 27, -2, 24, 9, 5, 6, 3, 7, 28, -2, 15, 8, -54,
            68, 18, 5, 8, 10, 26, -4, 3, 11, 3, 19, 4, 86, 2, 6, 12, 10, 17, 0, -60, -8, 22, 10, -1, 15, 8, -6, 13, 21,
            -2, 10, 7, 24, -34, 46, 14, 10, -10, 20, 9, 2, 8, -26, 56, 9, 12, -5, 22, 13, -4, 3, 11, -24, 52, 7, -3, 17,
            14, 6, -2, 7, 15, 1, 20, 13, 4, 5, 11, 1, 21, -1, 14, 6, 7, 17, 7, 14, 2, 39, 16, -7, 14, 2, -62, 93, 4,
            -70, 76, 18, 12, 13, -5, -60, 74, 11, 26, -2, 22, -4, 20, 14, -80, 96, -5, 20, -3, -63, 74, 11, 26, 54, 9,
            6, 12, -73, 80, 7, 24, 9, -2, 14, 2, -62, 95, -8, 22, 10, -1, 15, 8, 28, 2, -1, 17, 2, 3, 19, 4, 11, 6, 18,
            -6, 5, 8, 36, -13, 14, 14, 10, -10, 20, 9, 28, -21, 24, 9, 24, -13, 4, 36, -11, 3, 29, 29, 19, 7, 14, 2,
            -62, 51, 18, 5, 8, -37, 89, 8, 13, 10, -75, 93, 4, -70, 42, -10, 28, 10, 7, -39, 53, -2, 10, -31, -3, 80, 7,
            24, -39, 52, 17, 0, 7, 12, -5, 12, 14, 14, 2, -11, 27, 24, -24, 31, 26, -12, -60, 9, 92, -1, 26, -12, -60,
            38, -20, 9, 56, 9, -20, 42, -10, 28, -6, -15, 29, 22, -4, 15, 7, 22, -73, 81, 2, 22, -1, 17, 2, -23, 54, 9,
            6, 12, -47, -17, 13, -11, 32, -8, 22, 10, -1, 15, 8, 51, -74, 86, -3, 32, -79, 87, 16, 1, -2, 12, 22, -73,
            88, 0, -61, 77, 20, 17, 0, 7, 12, -5, 12, 24, -74, 91, -4, 5, 11, 14, 6, 8, -59, 40, -22, 38, -20, 24, 2,
            22, -8, 22, 10, -1, 15, 8, 36, -3, 6, 28, -6, -60, 74, 30, -12, 17, 12, -2, 10, 19, 2, -60, 79, 18, 12, 54,
            -2, 30, -51, 7, 24, -42, 52, 9, -21, 42, 14, -2, 6, 12, 1, 10, 19, 2, -27, 56, 9, 12, 56, 9, -20, 42, -10,
            28, -6, -15, 29, 22, -4, 15, 7, 22, -73, 24, 9, 5, 6, 3, 7, 28, -2, 15, 8, -69, 87, 10, 14, -75, 79, 18, 15,
            2, -1, -59, 74, 22, -1, -59, 93, -3, 22, 7, -74, 82, 19, -74, 87, 10, 14, -75, 74, -56, 92, 15, 3, 10, -6,
            17, -68, 74, 24, 9, -6, 11, 17, -1, 15, 7, -34, 54, 9, 6, 12, -73, 80, 7, 24, 9, -2, 14, 2, -62, 74, 24, 9,
            -71, 87, -4, 21, 1, 7, 24, -35, 48, 7, 1, -9, 25, 24, -4, 9, 18, -36, 56, 9, 12, 12, 12, 2, 3, 26, -6, 28,
            -3, 7, 24, -34, 46, 14, 10, -10, 20, 9, 2, 8, -26, 56, 9, 12, -29, 29, 24, 24, 9, -8, 32, -8, 22, 10, -1,
            15, 8, 19, 21, -6, 11, 6, 18, -6, 5, 8, 36, -13, 14, 14, 10, -10, 20, 9, 28, -11, 3, 29, 24, 9, -45, -17,
            80, -59, 6, 59, 22, -1, 23, 6, 3, 4, -44, 59, 24, 9, 12, -59, 61, 14, 6, 7, 17, 7, 14, 10, 14, -2, 6, 12, 3,
            7, 28, -2, 15, 8, 9, 38, -19, 46, 6, 7, 17, -25, 46, -19, 28, 21, 13, -7, 23, 10, -6, 11, 17, -1, 15, 7, 17,
            9, 1, 14, 2, 35, -21, 29, 8, -3, 32, -2, 4, 5, 3, 18, 7, 12, -7, 22, -1, 23, 6, 3, 4, -45, 68, 14, 15, -6,
            18, 15, -61, 62, 7, 28, -6, 11, 17, 12, 16, -66, 39, -2, 29, 2, -2, 14, 6, 22, -3, 79, 18, 12, -73, 74, 24,
            9, 2, 4, -59, 38, -20, 28, 2, -1, 17, 2, 13, 4, 17, 9, 1, 14, 2, 35, -21, 22, -1, 23, 6, 3, 4, 36, -13, 4,
            -5, 18, -1, -22, 58, -8, 18, 15, -23, 36, -36, 40, 11, 17, 3, 18, -1, -33, -17, 24, 9, 5, 6, 3, 7, 28, -2,
            15, 8, -69, 82, 19, -74, 74, -56, 92, 15, 3, 10, -6, 17, -68, 74, 24, 9, -59, -3, 96, -9, -60, 76, 7, 22, 9,
            10, 14, -75, 94, 2, 4, 14, 14, 10, -10, 20, 9, -52, 67, 14, 14, 10, -10, 20, 9, -67, 88, 16, -8, 22, -73,
            93, -3, 10, 19, 53, 9, 5, -21, 28, 23, 6, 8, 8, 14, -5, -60, 96, -13, 27, -74, 87, 16, 0, 9, 4, 20, 16, -5,
            21, -3, 94, 7, -5, 22, -73, 81, 2, 27, -74, 77, 14, 19, 3, 5, 19, 9, -5, 8, -59, 74, 11, 26, -2, 22, -4, 20,
            14, -80, 92, 5, -70, 96, -9, -60, 74, 26, -4, -60, 94, 2, -4, 10, 19, 2, -60, 93, 4, -70, 92, -2, 16, 17,
            -78, 74, -56, 77, 14, 1, 20, 12, 1, -48, 24, 2, -1, 32, -8, 22, 10, -1, 15, 8, 24, 9, 5, 6, 3, 7, 28, -2,
            15, 8, -54, 80, 1, -1, -45, 60, 22, -1, 23, 6, 3, 4, -45, 75, -6, 11, 17, -1, 15, 7, -47, 61, 26, -6, 14,
            10, 22, -8, 18, 13, 6, 6, 9, 10, 1, 18, 15, 21, 9, 5, 12, -48, -2, 9, 59, 24, 2, -50, 24, 9, 5, 6, 3, 7, 28,
            -2, 15, 8, -69, 82, 19, -74, 87, 10, 14, -75, 74, -56, 92, 15, 3, 10, -6, 17, -68, 74, 24, 9, -59, -3, 96,
            -9, -60, 76, 7, 22, -69, 94, 2, 4, 14, 14, 10, -10, 20, 9, -52, 67, 14, 14, 10, -10, 20, 9, 56, 9, -71, 50,
            36, -59, 54, 29, 24, -71, 82, 14, -69, 42, 56, 9, -20, 42, -10, 28, -6, -15, 29, 22, -4, 15, 7, 22, -73, 92,
            -2, 16, 15, 0, 1, -59, 76, 21, 8, 15, -10, 17, 14, -69, 74, 24, 9, -71, 96, -5, 20, -3, -63, 82, 4, -59, 38,
            -20, 18, 5, 8, -37, 43, 54, -2, 30, -54, -17, 87, -96, 36, 87, -6, 11, 17, -1, 15, 7, 3, 24, -4, 21, 1, 22,
            -1, 23, 6, 3, 4, -45, 68, 14, 15, -6, 18, 15, -61, 60, 11, 26, -2, 15, 8, -55, 49, -4, 5, 27, 9, 38, -21,
            56, 9, -20, 42, -10, 28, -6, -15, 29, 22, -4, 15, 7, 22};
    /**
     * Mutable seed ORed into some decode positions; while it holds 100, sDecodeSeed | 8 gives 108.
     * Reassigning it would change which bytes those calls read.
     */
    private static int sDecodeSeed = 100;

    /**
     * Cached from PrefsStore by updateAuthCredentials and passed to every installApp call made in
     * downloadAppHelper. It only changes when updateAuthCredentials runs again.
     */
    private String mAuthToken;
    /**
     * Cached beside the token by updateAuthCredentials and sent with it on each install call.
     */
    private String mAndroidId;
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static AppStateManager singleton;
    /**
     * Created lazily by both update-check methods, with this instance as its retrofit
     * ErrorHandler. If the factory gives null, checkForAppUpdates skips the request and tries to
     * create it again on its next call.
     */
    private AppCatalogRestAdapter.IComplianceRestAdapter mAppCatalogService;

    /**
     * Maps an app identifier to its {@link com.norritro.agent.android.data.state.App}, which holds
     * the current {@link com.norritro.agent.android.data.state.AppState} of that app.
     */
    private final Map<String, App> mIdToAppMap = new HashMap<String, App>();

    /**
     * Error messages reported for apps, keyed by app identifier.
     */
    private final Map<String, String> mIdToErrorMap = new HashMap<String, String>();

    /**
     * Number of downloads allowed to run at once; further apps wait in mDownloadQueue.
     */
    private static final int MAX_CONCURRENT_DOWNLOADS = 3;
    /**
     * How long, in milliseconds (30 s), the settings observer waits for installs from outside the
     * market to be enabled before the timer unregisters it.
     */
    private static final long NON_MARKET_INSTALLS_OBSERVER_TIMEOUT_MS = 30000L;
    /**
     * Identifiers whose install call has been issued; its size is compared with
     * MAX_CONCURRENT_DOWNLOADS. Being a set, adding the same identifier twice counts once. Only
     * the synchronized helpers below touch it.
     */
    private final Set<String> mDownloadingApps = new HashSet<String>();
    /**
     * FIFO of identifiers waiting for a free download slot. A LinkedList allows duplicates, so an
     * app enqueued twice sits in the queue twice, and remove drops only its first occurrence.
     */
    private final Queue<String> mDownloadQueue = new LinkedList<String>();

    /**
     * Private, so getInstance is the only way to get a manager; the credentials are loaded here,
     * once per instance.
     */
    private AppStateManager() {
        updateAuthCredentials();
    }

    /**
     * Reloads both cached values from PrefsStore under two decoded setting keys. Call it after
     * those settings are written, since getAuthToken and getAndroidId return only the cached
     * copies.
     */
    public void updateAuthCredentials() {
        mAuthToken =    PrefsStore.getSetting(decode(490, ENCODED_STRINGS[1221], ENCODED_STRINGS[238]));
        mAndroidId = PrefsStore.getSetting(decode(420, ENCODED_STRINGS[1221], ENCODED_STRINGS[238]));
    }

    /**
     * Returns false for every app; the argument is not read.
     */
    public static boolean isUpdatePending( App app){
        return false;
    }

    /**
     * Builds the single instance on first use; later calls return the same object, so all static
     * helpers share one set of maps, queue and downloading set.
     */
    public static AppStateManager getInstance() {
        if (AppStateManager.singleton == null) {
            AppStateManager.singleton = new AppStateManager();
        }
        return AppStateManager.singleton;
    }

    /**
     * Adds the app unless it is already known in a state other than ERROR or IDLE.
     */
    protected void addApp(App app) {
        // An existing entry is replaced only when it is in ERROR or IDLE, so an app that is
        // mid-download or installed keeps its stored object and state. For example, adding a fresh
        // App while the stored one is DOWNLOADING leaves the stored one in place. Unknown
        // identifiers are always stored.
        if (mIdToAppMap.containsKey(app.getIdentifier())) {
            AppState state = mIdToAppMap.get(app.getIdentifier()).getState();
            if (state == AppState.ERROR || state == AppState.IDLE) {
                mIdToAppMap.put(app.getIdentifier(), app);
            }
        } else {
            mIdToAppMap.put(app.getIdentifier(), app);
        }
    }

    /**
     * The identifier must already be in the map: getApp returns null for unknown ones, and
     * setTitle would then throw NullPointerException.
     */
    protected void updateAppWithPackageInfo(String identifier, String title) {
        App currAppObject = getApp(identifier);
        currAppObject.setTitle(title);
    }

    /**
     * Overwrites any previous message for the identifier. Messages survive clear(), and
     * processUnableToWrapHelper shows the stored one.
     */
    protected void setAppErrorMessage(String identifier, String message) {
        mIdToErrorMap.put(identifier, message);
    }

    /**
     * Removes and returns the head of the wait queue, or null when it is empty. Like the other
     * queue and set helpers, it locks on the instance.
     */
    protected synchronized String popNextDownload() {
        return mDownloadQueue.poll();
    }

    protected synchronized int getDownloadQueueSize() {
        return mDownloadQueue.size();
    }

    /**
     * Appends to the tail; downloadAppHelper calls this when every slot is taken.
     */
    protected synchronized void enqueueDownload(String identifier) {
        mDownloadQueue.add(identifier);
    }

    /**
     * Drops the first occurrence of the identifier; has no effect when it is absent.
     */
    protected synchronized void removeFromDownloadQueue(String identifier) {
        mDownloadQueue.remove(identifier);
    }

    protected synchronized int getDownloadingSetSize() {
        return mDownloadingApps.size();
    }

    /**
     * True once three or more identifiers are in the downloading set. With two downloading it
     * returns false, and the next request takes the third slot.
     */
    protected synchronized boolean isMaxDownloadsReached() {
        return getDownloadingSetSize() >= MAX_CONCURRENT_DOWNLOADS;
    }

    /**
     * Counted toward the limit until removeAppFromDownloadingSet is called with the same
     * identifier.
     */
    protected synchronized void addAppToDownloadingSet(String identifier) {
        mDownloadingApps.add(identifier);
    }

    /**
     * Returns whether the identifier was present, so a caller can tell a tracked download from one
     * that was never counted.
     */
    protected synchronized boolean removeAppFromDownloadingSet(String identifier) {
        return mDownloadingApps.remove(identifier);
    }

    //<editor-fold desc="App Downloading methods">
    protected String getAndroidId(){
        // Returns the value cached by the last updateAuthCredentials call, not a fresh read of the
        // settings.
        return mAndroidId;
    }

    protected String getAuthToken(){
        return mAuthToken;
    }
    //</editor-fold>

    /**
     * Simple transition map that is explicitly declared.  Rows are indexed by the current
     * AppState and columns by the AppStateEvent; each entry is the state that follows.
     */
    static class AppStateMachine {

        /**
         * Ten rows of eleven entries, so AppState indices must run 0 to 9 and AppStateEvent
         * indices 0 to 10, or the lookup throws ArrayIndexOutOfBoundsException. Rows follow the
         * state order and columns the event order, so reordering either enum index means
         * reordering this table. For example, state index 3 with event index 4 gives INSTALLED.
         * Event index 8 gives IDLE in every row except rows 4 and 6, which give OPENED.
         */
        final static AppState[][] STATES
                = new AppState[][]{

                {AppState.WAITING_FOR_DOWNLOAD, AppState.ERROR, AppState.IDLE, AppState.ERROR, AppState.ERROR, AppState.ERROR, AppState.ERROR, AppState.ERROR,AppState.IDLE,AppState.UNABLE_TO_WRAP, AppState.UPDATE_AVAILABLE},

                {AppState.WAITING_FOR_DOWNLOAD, AppState.DOWNLOADING, AppState.ERROR  , AppState.ERROR, AppState.ERROR, AppState.ERROR, AppState.ERROR, AppState.ERROR,AppState.IDLE,AppState.UNABLE_TO_WRAP, AppState.UPDATE_AVAILABLE},

                {AppState.ERROR,                  AppState.INSTALLING,   AppState.INSTALLING,   AppState.ERROR, AppState.ERROR, AppState.ERROR,   AppState.ERROR,   AppState.ERROR,  AppState.IDLE,AppState.ERROR,           AppState.DOWNLOADING},

                {AppState.ERROR,                  AppState.ERROR        , AppState.ERROR        , AppState.INSTALLING, AppState.INSTALLED, AppState.ERROR, AppState.ERROR, AppState.ERROR, AppState.IDLE, AppState.ERROR, AppState.INSTALLING},

                {AppState.ERROR,                  AppState.ERROR        , AppState.ERROR        , AppState.ERROR,      AppState.ERROR,     AppState.ERROR,     AppState.UNINSTALLED, AppState.OPENED, AppState.OPENED, AppState.INSTALLED,  AppState.UPDATE_AVAILABLE},

                {AppState.WAITING_FOR_DOWNLOAD,   AppState.ERROR        , AppState.ERROR        , AppState.ERROR,      AppState.ERROR,     AppState.ERROR,     AppState.UNINSTALLED, AppState.ERROR, AppState.IDLE, AppState.UNABLE_TO_WRAP, AppState.UPDATE_AVAILABLE},

                {AppState.ERROR, AppState.ERROR, AppState.ERROR, AppState.ERROR, AppState.ERROR, AppState.ERROR, AppState.UNINSTALLED, AppState.OPENED, AppState.OPENED,  AppState.OPENED, AppState.OPENED},

                {AppState.WAITING_FOR_DOWNLOAD,   AppState.ERROR,          AppState.ERROR, AppState.ERROR,      AppState.INSTALLED,     AppState.ERROR,     AppState.ERROR, AppState.ERROR, AppState.IDLE, AppState.IDLE,             AppState.UNINSTALLED},

                {AppState.IDLE,                   AppState.IDLE, AppState.IDLE, AppState.IDLE,                   AppState.ERROR,    AppState.IDLE,              AppState.IDLE, AppState.IDLE, AppState.IDLE, AppState.UNABLE_TO_WRAP,            AppState.UNABLE_TO_WRAP},

                {AppState.WAITING_FOR_DOWNLOAD, AppState.ERROR, AppState.IDLE, AppState.ERROR,
                    AppState.ERROR, AppState.ERROR, AppState.ERROR, AppState.ERROR, AppState.IDLE, AppState.UNABLE_TO_WRAP, AppState.UPDATE_AVAILABLE }

        };
    }

    /**
     * Applies the event to the app's current state and returns the app.
     */
    public App processStateChange(String identifier, AppStateEvent event) {
        // Events must come after addApp. An unknown identifier throws IllegalStateException, whose
        // message ends with that identifier.
        App app = mIdToAppMap.get(identifier);
        if(app == null) throw new IllegalStateException(decode(sDecodeSeed | 8, ENCODED_STRINGS[88], -ENCODED_STRINGS[838]) + identifier);
        // Replaces the state on the stored App, which is also what is returned, so every holder of
        // that object sees the change. Example: an app whose state index is 1 receiving event
        // index 1 moves to DOWNLOADING (row 1, column 1).
        app.setState(AppStateMachine.STATES[app.getState().getStateMachineIndex()][event.getStateMachineIndex()]);
        return app;
    }

    /**
     * Returns the stored object itself, so changes made by callers are seen by later lookups;
     * gives null for unknown identifiers.
     */
    public App getApp(String identifier) {
        return mIdToAppMap.get(identifier);
    }

    /**
     * Null when no message was ever set for the identifier.
     */
    public String getAppErrorMessage(String identifier) {
        return mIdToErrorMap.get(identifier);
    }

    public void checkForAppUpdates(Context context) {
        // The adapter gets this instance as its ErrorHandler, so failures of its calls pass
        // through handleError.
        if (mAppCatalogService == null) {
            mAppCatalogService = AppCatalogRestAdapter.getAppUpdateRestAdapter(this);
        }
        // No request is made without an adapter or when no app is installed. getInstalledAppsMap
        // builds a fresh map on each call.
        if (mAppCatalogService != null && getInstalledAppsMap().size() > 0) {
            // getInstalledAppsMap runs a second time here, building and logging another map. The
            // request carries the device id (possibly null), the installed apps and the context.
            AppUpdatedAppsRequest appUpdatedAppsRequest = new AppUpdatedAppsRequest(DeviceIds.getIdOrNull(), getInstalledAppsMap(), context);
            // Asynchronous: the method returns before the response arrives. The callback then
            // compares each returned version with what the stored App already holds.
            mAppCatalogService.checkForUpdates(appUpdatedAppsRequest, new AppUpdatedAppsCallback() {
                // Source bytes for decodeUpdateString only. Changing a byte alters every text
                // whose span covers it.
                private final byte[] mUpdateStrings = {45, 12, 25, 21, 12, 4, 5, 15, -30, 48, 10, -22, 34, -5, 4, 26, -8, 21,
                        -76, 76, 20, 7, 4, 10, -49, 12, 4, 5, 15, -30, 48, 10, -22, 34, -5, 4, 26, -8, 21, -76, 57, 26,
                        21, 4, 6, 6, 12, -7, -62, 7, 36, -23, 54, 7, -22, 40, -12, 26, -8, -17, 27, 20, -6, 13, 5, 20};
                private int mUpdateSeed = 24;

                // The base AppUpdatedAppsCallback handles the response first; then the whole
                // response is logged.
                @Override
                public void success(AppUpdatedAppsResponse appUpdatedAppsResponse, Response response) {
                    super.success(appUpdatedAppsResponse, response);
                    LogDispatcher.debug(decodeUpdateString(mUpdateStrings[0] - 1, 1, 0).intern(),
                            decodeUpdateString(mUpdateStrings[20], 0, mUpdateStrings[21]).intern() + appUpdatedAppsResponse.toString());
                    // Identifiers the agent does not hold are skipped. For a known app, any
                    // difference from the stored latest version, higher or lower, records the new
                    // version, marks an update and sends FOUND_UPDATE. An equal version changes
                    // nothing, so a repeated response does not fire the event twice.
                    for (String appId : appUpdatedAppsResponse.getAppIdentifiers()) {
                        App app = AppStateManager.getInstance().getApp(appId);
                        if (app != null) {
                            int latestAvailableVersion = appUpdatedAppsResponse.getAppVersionForIdentifier(appId);
                            if (latestAvailableVersion != app.getLatestVersionAvailable()) { // we may hold already an update
                                app.setLatestVersionAvailable(latestAvailableVersion);
                                app.setUpdateAvailable(true);
                                AppStateManagerService.registerStateChange(context, app.getIdentifier(), AppStateEvent.FOUND_UPDATE);
                            }
                        }
                    }
                }

                // Only logs: no app state or error message changes on failure, and nothing
                // retries.
                @Override
                public void failure(RetrofitError retrofitError) {
                    LogDispatcher.debug(decodeUpdateString(mUpdateStrings[0] - 1, 1, 0).intern(),
                            decodeUpdateString(-1, 0, mUpdateStrings[5]).intern());
                }

                // Rebuilds a string from the encoded table of this callback.
                private String decodeUpdateString(int position, int lengthKey, int lengthOffset) {
                    // Produces lengthOffset + 18 chars. The first is 99 - 33 * lengthKey, giving
                    // 99 for 0 and 66 for 1. Each later char adds mUpdateStrings[cursor] - 7, with
                    // cursor starting at position + 5 because it is advanced before each write.
                    // Bytes wrap, and String(byte[], 0) maps each byte to the char with its
                    // unsigned value.
                    int index = 0;
                    int cursor = position + 4;
                    byte[] table = mUpdateStrings;
                    int length = lengthOffset + 18;
                    int value = 99 - lengthKey * 33;
                    byte[] out = new byte[length];
                    int last = length - 1;
                    if (table == null) {
                        value = value + last - 7;
                    }
                    while (true) {
                        cursor++;
                        out[index] = (byte) value;
                        // index is compared before its increment, so exactly length chars are
                        // written and the table is read length - 1 times.
                        if (index++ == last) {
                            return new String(out, 0);
                        }
                        value = value + table[cursor] - 7;
                    }
                }
            });
        }
    }


    public void checkForAppUpdatesUsingCheckInRequest(JsonEntry jsonEntry){
        // Uses the application-wide context rather than a caller's, so this can be called from
        // background code.
        Context context = BlueboxAgentApplication.getContext();
        // Same lazy creation as in checkForAppUpdates, which also performs it when needed.
        if (mAppCatalogService == null) {
            mAppCatalogService = AppCatalogRestAdapter.getAppUpdateRestAdapter(this);

        }
        // the installed apps are checked for updates along with the check-in
        checkForAppUpdates(context);

        // With a null entry only the retrofit update check runs. Any exception from starting the
        // task is logged and not rethrown.
        if(jsonEntry != null){
            try{
                new CheckInAsyncTask().execute(jsonEntry);
            }
            catch(Exception e){
                LogDispatcher.logStackTrace();
            }
        }
    }

    /**
     * Internal class to perform checkin requests
     */
    class CheckInAsyncTask extends AsyncTask<JsonEntry,  Void, AppUpdateQueryResponse> {

        /**
         * Source bytes for decodeCheckInString only.
         */
        private final byte[] mCheckInStrings = {2, -120, -113, -100, -44, 1, 4, -2, 83, -70, 3, -14, 1, 12, -4, 8, 72, -64,
                -14, 1, 81, -77, 14, -11, 9, 1, -28, 29, -36, 4, 3, -7, 35, -36, 29, -18, -11, -3, 17, -13, 0, 2, 31,
                -30, -3, 0, 48, -50, 20, 3, -17, 2, 16, 70, -66, 3, -10, 1, 8, 2, 69, -86, 23, -14, 1, 81, -72, -9, 84,
                -77, 0, -4, 85, -77, -6, 10, 1, 65, 13, -66, 3, -10, 1, 4, -4, 8, 72, -81, 14, -1, -1, -9, 0, 16, -12,
                32, -32, 20, -18, 16, 35, -36, 8, -12, 8, 3};
        private int mCheckInSeed = 50;

        /**
         * Runs off the main thread and posts only the first entry; an empty array yields null.
         * Only HTTP 200 produces a response, which carries the entry's package name. Any other
         * status, the -1 returned when offline or on a JSON error, or any exception yields null,
         * and onPostExecute ignores null.
         */
        @Override
        protected AppUpdateQueryResponse doInBackground(JsonEntry... possibleApp) {
            try{
                if(possibleApp.length == 0){
                    return null;
                }

                int status = nonRetrofitCheckinCall(possibleApp[0]);

                if(status == HttpsURLConnection.HTTP_OK){
                    return new AppUpdateQueryResponse(possibleApp[0].getPackageName(), false);
                }
            }
            catch(Exception e){
                LogDispatcher.logStackTrace();
            }
            return null;
        }


        /**
         * Runs on the main thread. Null results and results without a package name stop here, so
         * past this point response is non-null and the branch below depends only on whether the
         * package is in the app map.
         */
        @Override
        protected void onPostExecute(AppUpdateQueryResponse response) {
            if(response == null || response.getPackageName() == null){
                return;
            }

            // Both branches raise the same notification. A known app only adds a debug line first,
            // and the two branches report failures differently: a message in one, a stack trace in
            // the other.
            App updateApp = getApp(response.getPackageName());
            if (response == null || updateApp == null) {
                // update app is not available locally so simply trigger the notification
                if (response != null) {
                    try {
                        triggerSecureAppUpdateNotification(response);
                    } catch (Exception e) {
                        LogDispatcher.debug(decodeCheckInString(mCheckInStrings[52] - 1, mCheckInStrings[40], mCheckInStrings[40] | 0x15).intern(),
                                decodeCheckInString(mCheckInStrings[22], mCheckInStrings[6] + 1, mCheckInStrings[40]).intern());
                    }

                }
            } else if (response != null && updateApp != null) {
                LogDispatcher.debug(decodeCheckInString(mCheckInStrings[52] - 1, mCheckInStrings[40], mCheckInStrings[40] | 0x15).intern(),
                        decodeCheckInString(mCheckInStrings[40], mCheckInStrings[40] | 0x31, 37).intern());
                {
                    try {
                        triggerSecureAppUpdateNotification(response);
                    } catch (Exception e) {
                        LogDispatcher.logStackTrace();
                    }

                }
            }
        }

        // Rebuilds a string from the encoded table of this task.
        private String decodeCheckInString(int valueKey, int lengthKey, int position) {
            // Produces lengthKey + 17 chars, so lengthKey 3 gives 20. The first char is 111 - 3 *
            // valueKey. Each later char subtracts mCheckInStrings[cursor] and adds 1, with cursor
            // starting at position + 4.
            int value = 111 - valueKey * 3;
            int cursor = position + 4;
            byte[] table = mCheckInStrings;
            int length = lengthKey + 17;
            int index = 0;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                cursor++;
                value = last + -value + 1;
            }
            while (true) {
                out[index] = (byte) value;
                if (index++ == last) {
                    return new String(out, 0);
                }
                byte step = table[cursor];
                cursor++;
                value = value + -step + 1;
            }
        }
    }

    /**
     * Posts notification id 1 for the checked-in package. The text starts as the package name and
     * becomes the app's label when the package manager knows it. If the package is not installed,
     * getApplicationInfo throws, the package name stays and a debug line is logged. Since the id
     * is fixed, a later call replaces the earlier notification rather than adding another.
     */
    private void triggerSecureAppUpdateNotification( AppUpdateQueryResponse jsonResponse){
        LogDispatcher.debug(decode(512, ENCODED_STRINGS[1221], ENCODED_STRINGS[4]), decode(1118, ENCODED_STRINGS[194], 84));


        Context context = BlueboxAgentApplication.getContext();
        // Looked up through the application-wide context, as are the resources and the package
        // manager below.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(decode(523, ENCODED_STRINGS[270], ENCODED_STRINGS[36]));
        int color = context.getResources().getColor(R.color.bgblue);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        String content = jsonResponse.getPackageName();
        // The package name travels as an extra on the notification itself; the tap intent from
        // createNotificationsPendingIntent carries no extras.
        Bundle extras = new Bundle();
        extras.putString(decode(427, ENCODED_STRINGS[825], -ENCODED_STRINGS[776]), jsonResponse.getPackageName());

        try {
            PackageManager packageManager = BlueboxAgentApplication.getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(jsonResponse.getPackageName(), 0);
            // In the else branch a fixed decoded text takes the label's place.
            if (applicationInfo != null) {
                content = packageManager.getApplicationLabel(applicationInfo).toString();
            } else {
                content = decode(1053, ENCODED_STRINGS[825] - 1, ENCODED_STRINGS[21]);
            }
        } catch (Exception e) {
            LogDispatcher.debug(decode(512, ENCODED_STRINGS[1221], ENCODED_STRINGS[4]), decode(644, -ENCODED_STRINGS[689], -ENCODED_STRINGS[333]));
        }

        // Auto-cancel is off, so tapping leaves the notification in place. The content intent uses
        // request code 1.
        builder.setContentTitle(decode(sDecodeSeed | 0x291, ENCODED_STRINGS[194], ENCODED_STRINGS[348]))
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(createNotificationsPendingIntent(1, new String[] { jsonResponse.getPackageName() }))
                .setExtras(extras)
                .setColor(color)
                .setContentText(content)
                .setSmallIcon(R.drawable.download_arrows_icon);

        Notification notification = builder.build();
        // Id 1 differs from the 0 used by alertUserToErrorThroughNotification, so update and error
        // notifications do not replace each other.
        mNotificationManager.notify(1, notification);
    }

    /**
     * Creates a pending intent for use when making the actual notification.
     *
     * @return a pending intent that opens the {@link MainDashboardActivity}
     */
    private PendingIntent createNotificationsPendingIntent(int requestCode, String[] content) {
        Context context = BlueboxAgentApplication.getContext();
        // Targets MainDashboardActivity through the application-wide context, so the caller need
        // not be an Activity.
        Intent intent = new Intent(context, MainDashboardActivity.class);

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MainDashboardActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intent);

        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code before
        // the new one is made. FLAG_IMMUTABLE stops senders from filling in the intent.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(requestCode,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return resultPendingIntent;
    }

    /**
     * Returns the HTTP status of the check-in post, or -1 when offline or when the JSON cannot be
     * built. A null connection throws, and stream errors propagate. Both reach doInBackground,
     * which then returns null.
     */
    private int nonRetrofitCheckinCall(JsonEntry item) throws Exception {
        try {
            String json = makeJsonBody(item);

            // The middle of the URL is a value read from ModuleRegistry, placed between two
            // decoded parts.
            String appName = ModuleRegistry.getModule(decode(184, ENCODED_STRINGS[203], -ENCODED_STRINGS[535]))
                    .get(decode(1019, ENCODED_STRINGS[348], ENCODED_STRINGS[555] + 1));

            String url = decode(175, ENCODED_STRINGS[270], 72) + appName + decode(546, ENCODED_STRINGS[342], ENCODED_STRINGS[43]);
            LogDispatcher.debug(decode(512, ENCODED_STRINGS[1221], ENCODED_STRINGS[4]), decode(ENCODED_STRINGS[19], -ENCODED_STRINGS[78], ENCODED_STRINGS[342]) + json);

            // Checked after the body is built and logged, so the offline case still logs the
            // payload but opens no connection.
            boolean isConnected = ServiceLocator.getInstance().isNetworkAvailable();
            if (!isConnected) {
                return -1;
            }

            // Null means JsonPostPinned caught and logged an exception while posting.
            HttpsURLConnection results = JsonPostPinned(url, json);
            if(results == null){
                throw new Exception(decode(320, -ENCODED_STRINGS[64], ENCODED_STRINGS[455]));
            }

            try {
            // The status is read before the body. For statuses of 400 and above,
            // HttpURLConnection's getInputStream throws, so the body is read only for lower
            // statuses.
            int responseCode = results.getResponseCode();
            LogDispatcher.debug(decode(512, ENCODED_STRINGS[1221], ENCODED_STRINGS[4]), decode(883, -ENCODED_STRINGS[78], ENCODED_STRINGS[18]) + responseCode);

            InputStream responseStream = results.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;

            try {
                // read returns -1 at end of stream. The body is gathered fully in memory in
                // 4096-byte chunks, and the finally block closes the stream even if reading fails.
                while ((len = responseStream.read(buffer)) > 0) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
            } finally {
                responseStream.close();
            }
            // The bytes become text in the platform default charset; the text is used only for
            // logging.
            String response = byteArrayOutputStream.toString();
            LogDispatcher.debug(decode(512, ENCODED_STRINGS[1221], ENCODED_STRINGS[4]), decode(738, ENCODED_STRINGS[695], ENCODED_STRINGS[4]) + response);
            return responseCode;
            } finally {
                // disconnect runs on both success and failure, releasing the connection after the
                // body has been read or the read has failed.
                results.disconnect();
            }
        } catch (JSONException e) {
            // Only a JSON failure becomes a status; other exceptions leave the method.
            LogDispatcher.logStackTrace();
            return -1;
        }
    }


    /**
     * Logs the URL and payload as warnings, then posts the payload bytes (platform default
     * charset) with a decoded content type. The post uses the SSL socket factory from
     * AbsBaseRestAdapter.clientCertAuthSetup. Any exception, including one from that setup, is
     * logged verbosely and turned into null.
     */
    private static HttpsURLConnection JsonPostPinned(String url, String payload) {
        try {
            LogDispatcher.logCallerWarning(decode(902, ENCODED_STRINGS[194], -ENCODED_STRINGS[64]) + url);
            LogDispatcher.logCallerWarning(decode(738, ENCODED_STRINGS[695], ENCODED_STRINGS[4]) + payload);
            return ServiceLocator.getInstance().getHttpClient().post(url, decode(1076, ENCODED_STRINGS[19], 65), payload.getBytes(),
                    AbsBaseRestAdapter.clientCertAuthSetup().getSocketFactory());
        } catch (Exception e) {
            LogDispatcher.logCallerVerbose(decode(1221, ENCODED_STRINGS[32], ENCODED_STRINGS[348]) + e.toString());
            return null;
        }
    }


    /**
     * Builds the check-in body from seven fields: device id, package name, version name, version
     * code, SDK level, a release string and the entry's value. The release string is
     * Build.VERSION.RELEASE and Build.ID joined by decoded parts. If the package manager does not
     * know the package, the version name stays empty and the code stays 0.
     */
    private static String makeJsonBody(JsonEntry item) throws JSONException {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageManager packageManager = BlueboxAgentApplication.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(item.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            // warning payload will not contain the correct versionCode
            LogDispatcher.debug(decode(512, ENCODED_STRINGS[1221], ENCODED_STRINGS[4]), decode(955, -ENCODED_STRINGS[64], -ENCODED_STRINGS[333]));
        }

        JSONObject jsonBody = new JSONObject();
        // org.json's put removes the key when the value is null. A null device id, or a null
        // versionName from PackageInfo, therefore drops that field instead of sending null.
        jsonBody.put(decode(1061, ENCODED_STRINGS[825] - 1, ENCODED_STRINGS[65]), DeviceIds.getIdOrNull());
        // The package and version-code keys are also handed out by getCheckInPackageKey and
        // getCheckInVersionCodeKey, which repeat these decode arguments; change them together.
        jsonBody.put(decode(935, ENCODED_STRINGS[825] - 1, -ENCODED_STRINGS[776]), item.getPackageName());
        jsonBody.put(decode(581, -ENCODED_STRINGS[78], 65), versionName);
        jsonBody.put(decode(1045, ENCODED_STRINGS[270], ENCODED_STRINGS[13]), versionCode);
        jsonBody.put(decode(232, -ENCODED_STRINGS[78], 65), Build.VERSION.SDK_INT);
        jsonBody.put(decode(813, ENCODED_STRINGS[203], ENCODED_STRINGS[484]), Build.VERSION.RELEASE + decode(1119, 64, ENCODED_STRINGS[87]) + Build.ID + decode(1034, 65, ENCODED_STRINGS[57]));
        jsonBody.put(decode(1089, ENCODED_STRINGS[213], ENCODED_STRINGS[555] + 1), item.getValue());
        return jsonBody.toString();
    }

    /**
     * The key under which the check-in's body names the package.
     */
    public static String getCheckInPackageKey() {
        // Must pass exactly the arguments makeJsonBody uses for the package field, or readers of
        // the body will look under a different key.
        return decode(935, ENCODED_STRINGS[825] - 1, -ENCODED_STRINGS[776]);
    }

    /**
     * The key under which the check-in's body gives the installed version code.
     */
    public static String getCheckInVersionCodeKey() {
        // Must match the version-code decode call in makeJsonBody argument for argument.
        return decode(1045, ENCODED_STRINGS[270], ENCODED_STRINGS[13]);
    }

    /**
     * Returns the set of packages that are pending install or are installed.
     *
     * @return the set of packages that are pending install or are installed.
     */
    public List<String> getInstalledOrInstallingApps() {
        // Built from the live map on each call, in HashMap iteration order, so the order can
        // differ between calls. INSTALLING counts even when isInstalled is false.
        List<String> pendingApps = new LinkedList<String>();
        for (App app : mIdToAppMap.values()) {
            if (app.getState() == AppState.INSTALLING || app.isInstalled()) {
                pendingApps.add(app.getIdentifier());
            }
        }
        return pendingApps;
    }

    /**
     * This returns all the apps which are currently in a state where they can notify so that we can restore all notifications in one go
     * @return all the apps which are currently in a state where they can notify
     */
    public List<String> getAllNotifiableApps() {
        // Logs a header line, then one line for each app that qualifies.
        LogDispatcher.debug(decode(ENCODED_STRINGS[87], ENCODED_STRINGS[605], ENCODED_STRINGS[4]), decode(734, ENCODED_STRINGS[194], -ENCODED_STRINGS[597]));
        List<String> pendingApps = new LinkedList<String>();
        for (App app : mIdToAppMap.values()) {
            if (app.isNotifiable()) {
                LogDispatcher.debug(decode(ENCODED_STRINGS[87], ENCODED_STRINGS[605], ENCODED_STRINGS[4]), decode(550, ENCODED_STRINGS[695], ENCODED_STRINGS[695] + 4) + app.toString());
                pendingApps.add(app.getIdentifier());
            }
        }
        return pendingApps;
    }

    /**
     * Returns the identifiers of all apps that are currently installed.
     * @return the identifiers of all installed apps
     */
    public List<String> getInstalledApps() {
        LogDispatcher.debug(decode(ENCODED_STRINGS[87], ENCODED_STRINGS[605], ENCODED_STRINGS[4]), decode(1034, ENCODED_STRINGS[19], -ENCODED_STRINGS[597]));
        List<String> pendingApps = new LinkedList<String>();
        for (App app : mIdToAppMap.values()) {
            if (app.isInstalled()) {
                LogDispatcher.debug(decode(ENCODED_STRINGS[87], ENCODED_STRINGS[605], ENCODED_STRINGS[4]), decode(550, ENCODED_STRINGS[695], ENCODED_STRINGS[695] + 4) + app.toString());
                pendingApps.add(app.getIdentifier());
            }
        }
        return pendingApps;
    }

    /**
     * Returns all apps that are currently installed, keyed by identifier.
     * @return the installed apps keyed by identifier
     */
    public Map<String, App> getInstalledAppsMap() {
        // Returns a new HashMap on each call, so changing it leaves the manager's map alone,
        // though the App values are the same objects. checkForAppUpdates calls this twice per
        // check.
        LogDispatcher.debug(decode(ENCODED_STRINGS[87], ENCODED_STRINGS[605], ENCODED_STRINGS[4]), decode(599, -ENCODED_STRINGS[410], -ENCODED_STRINGS[597]));
        Map<String, App> pendingApps = new HashMap<String, App>();
        for (App app : mIdToAppMap.values()) {
            if (app.isInstalled()) {
                LogDispatcher.debug(decode(ENCODED_STRINGS[87], ENCODED_STRINGS[605], ENCODED_STRINGS[4]), decode(550, ENCODED_STRINGS[695], ENCODED_STRINGS[695] + 4) + app.toString());
                pendingApps.put(app.getIdentifier(), app);
            }
        }
        return pendingApps;
    }

    /**
     * For the home screen we need the apps that currently have a notification and the apps that have been opened.
     * @return a list of apps that currently have a notification or are in the OPENED state
     */
    public List<String> getHomeScreenApps() {
        // Unlike the other list builders, this one logs every app, not only those selected. An app
        // qualifies when isNotifiable is true or its state is OPENED.
        LogDispatcher.debug(decode(ENCODED_STRINGS[87], ENCODED_STRINGS[605], ENCODED_STRINGS[4]), decode(sDecodeSeed | 0x20b, ENCODED_STRINGS[1221], -ENCODED_STRINGS[597]));
        List<String> homeScreenApps = new LinkedList<String>();
        for (App app : mIdToAppMap.values()) {
            LogDispatcher.debug(decode(ENCODED_STRINGS[87], ENCODED_STRINGS[605], ENCODED_STRINGS[4]), decode(550, ENCODED_STRINGS[695], ENCODED_STRINGS[695] + 4) + app.toString());
            if (app.isNotifiable() || app.getState() == AppState.OPENED) {
                homeScreenApps.add(app.getIdentifier());
            }
        }
        return homeScreenApps;
    }

    /**
     * Clears the current data set
     */
    public void clear() {
        // Empties only the app map. Error messages, the wait queue and the downloading set are
        // kept, so a download slot taken before clear stays taken.
        mIdToAppMap.clear();
    }

    /**
     * The extra under which processInstallHelper hands V2UninstallApplicationActivity the package.
     */
    public static String getUninstallPackageExtra() {
        // Repeats the decode call processInstallHelper uses for the identifier extra; both must
        // stay identical for the uninstall screen to find the package.
        return decode(ENCODED_STRINGS[304], ENCODED_STRINGS[270], ENCODED_STRINGS[275]);
    }

    public static Intent getUninstallAppIntent(App app) {
        // The data URI is a decoded prefix followed by the identifier, and the action is decoded
        // too; the intent is only built, not started.
        Uri packageUri = Uri.parse(decode(651, ENCODED_STRINGS[825], ENCODED_STRINGS[275]) + app.getIdentifier());
        return new Intent(decode(1167, ENCODED_STRINGS[2], 65), packageUri);
    }

    /**
     * A null launch intent is turned into NameNotFoundException, so a missing package and a
     * missing launcher both land in the empty catch: nothing starts and OPEN is not registered.
     */
    public static void launchApp(App app, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            Intent intent = pm.getLaunchIntentForPackage(app.getIdentifier());
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            AppStateManagerService.registerStateChange(context, app.getIdentifier(), AppStateEvent.OPEN);
            intent.addCategory(decode(471, ENCODED_STRINGS[4], 65));
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            // no launch intent for the package, nothing to open
        }
    }

    /**
     * Performs the action of the app's button for its current state.
     *
     * @param app
     * @param context
     * @param appCatalogService
     */
    public static void appButtonClickHelper(App app, Activity context, AppCatalogRestAdapter.IAppCatalogRestAdapter appCatalogService) {
        // WAITING_FOR_DOWNLOAD, DOWNLOADING and any unlisted state fall to default and do nothing;
        // appStateButtonUpdateHelper makes the button non-clickable in the first two. Because
        // context is typed Activity, the Activity overloads of downloadAppHelper and
        // processInstallHelper are picked, so those paths run interactively.
        switch (app.getState()) {
            case IDLE:
            case UNINSTALLED:
                downloadAppHelper(app, context, appCatalogService);
                break;
            case INSTALLING:
                processInstallHelper(app, context);
                break;
            case INSTALLED:
                // launchApp registers OPEN when it finds a launch intent.
                launchApp(app, context);
                break;
            case ERROR:
                downloadAppHelper(app, context, appCatalogService);
                break;

            // An opened app with an update goes through the download path again; otherwise it is
            // launched.
            case OPENED:
                if (app.isUpdateAvailable())
                    downloadAppHelper(app, context, appCatalogService);
                else
                    launchApp(app, context);
                break;
            // processUnableToWrapHelper records DOWNLOAD_PRESSED and shows the stored error
            // message.
            case UNABLE_TO_WRAP:
                processUnableToWrapHelper(app, context);
                break;
            case UPDATE_AVAILABLE:
                downloadAppHelper(app, context, appCatalogService);
                break;

            default:
                break;
        }
    }

    /**
     * Activity callers count as foreground, so dialogs and activities can be shown directly.
     */
    protected static void processInstallHelper(App app, Activity context) {
        processInstallHelper(app, (Context) context, true);
    }

    /**
     * Plain Context callers count as background; when user interaction is needed they are
     * redirected through MainDashboardActivity.
     */
    protected static void processInstallHelper(App app, Context context) {
        processInstallHelper(app, context, false);
    }

    private static void processInstallHelper(App app, Context context, boolean inForeground) {
        // The choice rests on three things: whether the package is on the device, whether the App
        // expects an update or an installed copy, and whether the caller is in the foreground.
        // Example: package present, no update, App not installed, called from an Activity:
        // V2UninstallApplicationActivity starts with the APK URI and the identifier.
        boolean appAlreadyInstalled = isPackageInstalled(context, app.getIdentifier());
        if (appAlreadyInstalled) {
            // A present package the App expects, as an update or as installed, goes to the
            // installer with the downloaded APK from the foreground, or through the proxy from the
            // background.
            if (app.isUpdateAvailable() || app.isInstalled()) {
                if (inForeground) {
                    launchInstallAppHelper(context, app);
                } else {
                    proxyInstallRequestHeper(context, app);
                }
            } else {
                // A present package the App does not account for. Foreground callers are sent to
                // the uninstall screen with the APK URI and the identifier as extras; background
                // callers are proxied.
                if (inForeground) {
                    Intent uninstallApp = new Intent(context, V2UninstallApplicationActivity.class);
                    uninstallApp.putExtra(decode(607, ENCODED_STRINGS[825] - 1, -ENCODED_STRINGS[12]), app.getUri());
                    uninstallApp.putExtra(decode(ENCODED_STRINGS[304], ENCODED_STRINGS[270], ENCODED_STRINGS[275]), app.getIdentifier());
                    context.startActivity(uninstallApp);
                } else {
                    proxyInstallRequestHeper(context, app);
                }
            }
        } else {
            // application not installed so user has opted for install
            boolean enabled = NonMarketSettingsObserver.isNonMarketEnabled(context.getApplicationContext());
            // When non-market installs are off, only a foreground caller can show the dialog, and
            // background callers are proxied so the dashboard can show it. When they are on, the
            // installer opens directly from either kind of caller; FLAG_ACTIVITY_NEW_TASK in
            // launchInstallAppHelper makes that possible.
            if (!enabled) {
                if (inForeground) {
                    // popup dialog explaining that installs from outside the market must be enabled for this application
                    showEnableNonMarketAppsDialogHelper(context, app);
                } else {
                    proxyInstallRequestHeper(context, app);
                }
            } else {
                launchInstallAppHelper(context, app);
            }
        }
    }

    /**
     * This proxies the install request via {@link MainDashboardActivity} so that it can be handled
     * when the caller is not in the foreground.
     * @param context
     * @param app
     */
    /**
     * The extra that marks MainDashboardActivity's intent as a proxied install request.
     */
    public static String getProxyInstallFlagExtra() {
        // Repeats the decode call proxyInstallRequestHeper uses for its boolean flag extra; the
        // two must stay identical for the dashboard to see the flag.
        return decode(571, -ENCODED_STRINGS[689], -ENCODED_STRINGS[689] - 3);
    }

    /**
     * The extra that names the app of a proxied install request.
     */
    public static String getProxyInstallAppExtra() {
        // Repeats the decode call proxyInstallRequestHeper uses for the identifier extra; keep
        // both identical.
        return decode(927, ENCODED_STRINGS[455], ENCODED_STRINGS[605]);
    }

    private static void proxyInstallRequestHeper(Context context, App app) {
        // SINGLE_TOP hands the intent to a dashboard already on top instead of stacking another
        // one. NEW_TASK is required because the context may not be an Activity.
        Intent proxyRequestIntent = new Intent(context, MainDashboardActivity.class);
        proxyRequestIntent.putExtra(decode(571, -ENCODED_STRINGS[689], -ENCODED_STRINGS[689] - 3), true);
        proxyRequestIntent.putExtra(decode(927, ENCODED_STRINGS[455], ENCODED_STRINGS[605]), app.getIdentifier());
        proxyRequestIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(proxyRequestIntent);
    }

    private static void processUnableToWrapHelper(final App app, final Activity context) {
        // DOWNLOAD_PRESSED is registered before the dialog shows. The dialog formats the stored
        // error message and the localized wrapping-error text into a decoded format string, and OK
        // only dismisses it.
        AppStateManagerService.registerStateChange(context, app.getIdentifier(), AppStateEvent.DOWNLOAD_PRESSED);
        new AlertDialog.Builder(context)

                .setTitle(R.string.app_catalog_wrapping_error_title)
                .setMessage(String.format(decode(ENCODED_STRINGS[455], ENCODED_STRINGS[695], ENCODED_STRINGS[20]), AppStateManager.getInstance().getAppErrorMessage(app.getIdentifier()), context.getString(R.string.app_catalog_wrapping_error_msg)))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Returns false only for an installed package with FLAG_SYSTEM set. A non-system package and a
     * package the device lacks both return true, so an app not yet installed passes. Both
     * installed cases record a status and the package name in PrefsStore, overwriting earlier
     * values, and the system case also sends an analytics event.
     */
    public static boolean isPackageNotSystemApp(Context context,String packageName) {
        final PackageManager pm = context.getPackageManager();

        try {
            // GET_META_DATA is requested, but only applicationInfo.flags is read.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                LogDispatcher.logCallerWarning(decode(385, ENCODED_STRINGS[87], ENCODED_STRINGS[87] | 0x41));
                PrefsStore.setSetting(decode(1179, ENCODED_STRINGS[348], ENCODED_STRINGS[342] - 1), decode(474, ENCODED_STRINGS[768], 84));
                PrefsStore.setSetting(decode(sDecodeSeed | 0x38b, -ENCODED_STRINGS[64], ENCODED_STRINGS[18]), packageName);
                sendEventToBackend(packageName);
                return false;
            } else {
                LogDispatcher.logCallerWarning(decode(164, ENCODED_STRINGS[57], 65));
                PrefsStore.setSetting(decode(1179, ENCODED_STRINGS[348], ENCODED_STRINGS[342] - 1), decode(300, ENCODED_STRINGS[695], -ENCODED_STRINGS[12]));
                PrefsStore.setSetting(decode(sDecodeSeed | 0x38b, -ENCODED_STRINGS[64], ENCODED_STRINGS[18]), packageName);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The package is not on the device: nothing is stored, and the caller proceeds as for
            // a non-system app.
            LogDispatcher.logCallerWarning(decode(700, ENCODED_STRINGS[81], 65));
            return true;
        }
    }

    /**
     * Builds an event through ServiceLocator2 and hands it to the shared transport. The event
     * holds the package name under two keys, the build fingerprint and the SDK level as text.
     * Warnings are logged before and after the send.
     */
    private static void sendEventToBackend(String packageName) {

        LogDispatcher.logCallerWarning(decode(404, ENCODED_STRINGS[194], ENCODED_STRINGS[555] + 1) + packageName);
        // Prep the event and send the Analytics data
        String FINGERPRINT = Build.FINGERPRINT;
        int SDK_INT = Build.VERSION.SDK_INT;

        RequestParams2 v = ServiceLocator2.INSTANCE.newEvent();
        v.put(decode(427, ENCODED_STRINGS[825], -ENCODED_STRINGS[776]), packageName);
        v.put(decode(1099, -ENCODED_STRINGS[78], -ENCODED_STRINGS[12]), FINGERPRINT);
        v.put(decode(sDecodeSeed | 0x29a, ENCODED_STRINGS[203], 65), Integer.toString(SDK_INT));
        v.put(decode(496, ENCODED_STRINGS[682], ENCODED_STRINGS[275]), packageName);
        ServiceLocator.getInstance().getTransport().send(v);

        LogDispatcher.logCallerWarning(decode(987, -ENCODED_STRINGS[838], ENCODED_STRINGS[213]));
    }


    /**
     * Helper method for checking to see if an app is installed.
     *
     * @param context    the context creating this event.
     * @param identifier the identifier or package name of the app.
     * @return true if the app is installed false otherwise.
     */
    public static boolean isPackageInstalled(Context context, String identifier) {
        // GET_ACTIVITIES only shapes the returned info, which is discarded. Presence is decided
        // solely by whether NameNotFoundException is thrown.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(identifier, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts an activity with a decoded action for the app's stored URI and a decoded MIME type.
     * NEW_TASK allows starting it from a non-Activity context, as the delayed callback of the
     * non-market dialog does.
     */
    public static void launchInstallAppHelper(Context context, App app) {
        Intent intent = new Intent(decode(ENCODED_STRINGS[96], ENCODED_STRINGS[455], 65));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apk = Uri.parse(app.getUri());
        // Only file URIs are rewritten; other schemes, such as content URIs, pass unchanged.
        if (ContentResolver.SCHEME_FILE.equals(apk.getScheme())) {
            // from target SDK 24 a file URI may not leave the app: it goes through the FileProvider
            apk = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apk.getPath()));
            // The receiving activity needs read permission on the content URI to open the file.
            // The authority, package name plus ".fileprovider", must match a declared
            // FileProvider. getUriForFile throws IllegalArgumentException for a file outside that
            // provider's configured paths.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // setDataAndType sets both at once. Calling setData and then setType would clear the data,
        // since setType resets it.
        intent.setDataAndType(apk, decode(222, ENCODED_STRINGS[54], 65));
        context.startActivity(intent);
    }

    private static void showEnableNonMarketAppsDialogHelper(final Context context, final App app) {
        // The application context serves the button, observer and timers, so they keep working
        // after the dialog's Activity is gone.
        final Context applicationContext = context.getApplicationContext();
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.out_of_market_apps_dialog_text))
                .setTitle(R.string.out_of_market_apps_dialog_title)

                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }
                )

                .setPositiveButton(
                        context.getString(R.string.go_there_btn_text),
                        new DialogInterface.OnClickListener() {
                            // Source bytes for decodeSettingsString only.
                            private final byte[] mSettingsStrings = {45, -123, -52, 79, -13, 10, -14, 3, 6, 5, 54, -69, 14, -15, 0, 11, -5, 7, -12, 69,
                                    -37, 14, 2, -18, 3, 9, -11, -5, -6, 12, 14, -15, 0, 11, -5, 7, -12};
                            private int mSettingsSeed = 10;

                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the settings screen named by a decoded action, then
                                // watches the setting for up to
                                // NON_MARKET_INSTALLS_OBSERVER_TIMEOUT_MS. Timer and listener are
                                // wired before registerContentObserver runs, so the first change
                                // already finds the listener set.
                                Intent intent = new Intent(
                                        decodeSettingsString(mSettingsStrings[14], mSettingsStrings[14], mSettingsStrings[14]).intern());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                applicationContext.startActivity(intent);
                                // Its Handler uses the main looper, so the observer's callbacks
                                // are delivered on the main thread.
                                final NonMarketSettingsObserver
                                        settingsObserver = new NonMarketSettingsObserver(
                                        new android.os.Handler(applicationContext
                                                .getMainLooper()),
                                        applicationContext);
                                // Ticks every second with no work. Only onFinish matters: it
                                // unregisters the observer once 30 s pass without the setting
                                // being enabled.
                                final CountDownTimer timer = new CountDownTimer(
                                        NON_MARKET_INSTALLS_OBSERVER_TIMEOUT_MS, 1000) {
                                    // Source bytes for decodeTimeoutString only.
                                    private final byte[] mTimeoutStrings = {0, -67, -98, -99, 2, 32, 15, -9, 4, 9, -1, 7, -5, -69, 81, 8, 1, -82, 69, 14, 1, 8,
                                            -13, 11, 8, -82, 81, -11, 19, -12, 15, 6, -15, 15};
                                    private int mTimeoutSeed = 180;

                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        if (applicationContext != null
                                                && settingsObserver != null) {
                                            // After the timeout, changes to the setting are no
                                            // longer observed, so enabling it later does not start
                                            // the install.
                                            applicationContext.getContentResolver()
                                                    .unregisterContentObserver(settingsObserver
                                                    );
                                            LogDispatcher.warning(decodeTimeoutString(mTimeoutStrings[16], mTimeoutStrings[0], mTimeoutStrings[10]).intern(),
                                                    decodeTimeoutString(mTimeoutStrings[0], mTimeoutStrings[16], mTimeoutStrings[0]).intern());
                                        }
                                    }

                                    // Rebuilds a string from the encoded table of this timer.
                                    private String decodeTimeoutString(int lengthKey, int valueKey, int position) {
                                        // Length is 30 - 28 * lengthKey, so lengthKey 0 gives 30
                                        // chars and 1 gives 2. The first char is valueKey + 66.
                                        // Each later char adds mTimeoutStrings[cursor] - 2, with
                                        // cursor starting at position + 5 because it is advanced
                                        // before each write.
                                        int length = 30 - lengthKey * 28;
                                        int cursor = position + 4;
                                        int value = valueKey + 66;
                                        int index = 0;
                                        byte[] table = mTimeoutStrings;
                                        byte[] out = new byte[length];
                                        if (table == null) {
                                            value = cursor + length - 2;
                                        }
                                        while (true) {
                                            cursor++;
                                            out[index++] = (byte) value;
                                            if (index == length) {
                                                return new String(out, 0);
                                            }
                                            value = value + table[cursor] - 2;
                                        }
                                    }
                                }.start();

                                // When the setting turns on, the timeout is cancelled and the
                                // observer unregistered at once, so the install starts only once
                                // even if further changes arrive.
                                settingsObserver.setListener(
                                        new NonMarketSettingsObserver.OnNonMarketListener() {
                                            @Override
                                            public void onNonMarketEnabled() {
                                                if (timer != null) {
                                                    timer.cancel();
                                                }
                                                applicationContext.getContentResolver()
                                                        .unregisterContentObserver(settingsObserver
                                                        );
                                                // Waits 500 ms with a single tick, then logs and
                                                // calls launchInstallAppHelper with the application
                                                // context.
                                                new CountDownTimer(500, 500) {
                                                    // Source bytes for decodeDelayString only.
                                                    private final byte[] mDelayStrings = {2, -120, -113, -100, -2, -46, -1, -8, 13, -11, -8, 82, -81, 11, -19, 12, -15, -6,
                                                            15, -15, 80, -81, -1, 76, -72, -5, -7, 3, -12, 9, 58, 10, -78, 9, -22, 5, 9, -7, 70, -75, -7, -7, -3, 17,
                                                            -13, -2, 74, -70, -7, 6, -13, -5, 6};
                                                    private int mDelaySeed = 133;

                                                    public void onTick(long millisUntilFinished) {
                                                    }

                                                    public void onFinish() {
                                                        LogDispatcher.warning(decodeDelayString(mDelayStrings[6] + 1, -mDelayStrings[6], -mDelayStrings[6] - 1).intern(),
                                                                decodeDelayString(-mDelayStrings[6], -mDelayStrings[6] - 1, -mDelayStrings[6]).intern());
                                                        launchInstallAppHelper(applicationContext, app);
                                                    }

                                                    // Rebuilds a string from the encoded table of this timer.
                                                    private String decodeDelayString(int valueKey, int positionKey, int lengthKey) {
                                                        // Length is 47 * lengthKey + 2, and the first char
                                                        // is valueKey + 66. Each later char subtracts
                                                        // mDelayStrings[cursor] and 2, with cursor starting
                                                        // at 5 - positionKey. For example, positionKey 0
                                                        // reads from index 5 on, and lengthKey 1 gives 49
                                                        // chars.
                                                        byte[] table = mDelayStrings;
                                                        int cursor = 5 - positionKey;
                                                        int length = lengthKey * 47 + 2;
                                                        int index = 0;
                                                        int value = valueKey + 66;
                                                        byte[] out = new byte[length];
                                                        int last = length - 1;
                                                        if (table == null) {
                                                            int previous = cursor;
                                                            cursor++;
                                                            value = previous + -last - 2;
                                                        }
                                                        while (true) {
                                                            out[index] = (byte) value;
                                                            if (index == last) {
                                                                return new String(out, 0);
                                                            }
                                                            index++;
                                                            byte step = table[cursor];
                                                            cursor++;
                                                            value = value + -step - 2;
                                                        }
                                                    }
                                                }.start();
                                            }
                                        }
                                );
                                // Registered last, with descendants included, on the URI that
                                // NonMarketSettingsObserver supplies.
                                applicationContext.getContentResolver()
                                        .registerContentObserver(NonMarketSettingsObserver.getSettingsUri(
                                        ), true, settingsObserver);

                            }

                            // Rebuilds a string from the encoded table of this listener.
                            private String decodeSettingsString(int lengthKey, int positionKey, int valueKey) {
                                // Length is 34 - 3 * lengthKey, and the first char is 3 * valueKey
                                // + 97. Each later char subtracts mSettingsStrings[cursor], with
                                // cursor starting at 4 - 4 * positionKey. For positionKey 0
                                // reading starts at index 4, and lengthKey 1 gives 31 chars.
                                int index = 0;
                                int cursor = 4 - positionKey * 4;
                                int value = valueKey * 3 + 97;
                                byte[] table = mSettingsStrings;
                                int length = 34 - lengthKey * 3;
                                byte[] out = new byte[length];
                                int last = length - 1;
                                if (table == null) {
                                    value = cursor + -last;
                                    cursor++;
                                }
                                while (true) {
                                    out[index] = (byte) value;
                                    if (index == last) {
                                        return new String(out, 0);
                                    }
                                    byte step = table[cursor];
                                    index++;
                                    value += -step;
                                    cursor++;
                                }
                            }
                        })
                .show();
    }


    /**
     * A public helper method to update the button with the proper app state
     *
     * @param app         app to determine the correct button state
     * @param progressBar progress bar
     * @param appBtn      app button
     */
    public static void appStateButtonUpdateHelper(Context context, App app, ProgressBar progressBar, Button appBtn) {
        // Only WAITING_FOR_DOWNLOAD shows the progress bar in place of the button. DOWNLOADING
        // shows a percentage on the button itself and, like waiting, is not clickable, which
        // matches appButtonClickHelper ignoring both states.
        switch (app.getState()) {
            case IDLE:
            case UNINSTALLED:
                toggleProgressBarVisibilityHelper(false, progressBar, appBtn);
                appBtn.setClickable(true);
                appBtn.setText(context.getString(R.string.app_catalog_download));
                break;

            case WAITING_FOR_DOWNLOAD:
                // The decoded label is set even though the next call hides the button.
                appBtn.setText(decode(1076, 65, ENCODED_STRINGS[87]));
                toggleProgressBarVisibilityHelper(true, progressBar, appBtn);
                appBtn.setClickable(false);
                break;

            case DOWNLOADING:
                toggleProgressBarVisibilityHelper(false, progressBar, appBtn);
                // Shows Math.round(progress * 100) followed by a decoded suffix: a progress of
                // 0.426 shows 43, and 1.0 shows 100.
                appBtn.setText(String.valueOf(Math.round(app.progress * 100.0F)) + decode(1053, 65, ENCODED_STRINGS[20]));
                appBtn.setClickable(false);
                break;

            case ERROR:
                toggleProgressBarVisibilityHelper(false, progressBar, appBtn);
                appBtn.setText(context.getString(R.string.app_catalog_retry));
                appBtn.setClickable(true);
                break;

            case UNABLE_TO_WRAP:
                toggleProgressBarVisibilityHelper(false, progressBar, appBtn);
                appBtn.setText(context.getString(R.string.app_catalog_error));
                appBtn.setClickable(true);
                break;

            case UPDATE_AVAILABLE:
                toggleProgressBarVisibilityHelper(false, progressBar, appBtn);
                appBtn.setText(context.getString(R.string.app_catalog_download));
                appBtn.setClickable(true);
                break;
            case INSTALLING:
                toggleProgressBarVisibilityHelper(false, progressBar, appBtn);
                // The label comes from whether the App expects an update and is set straight from
                // the resource id.
                if (app.isUpdateAvailable())
                    appBtn.setText(R.string.app_catalog_update);
                else
                    appBtn.setText(R.string.app_catalog_install);
                appBtn.setClickable(true);
                break;
            // INSTALLED and OPENED look the same; they differ on click, since appButtonClickHelper
            // downloads an update only for OPENED.
            case INSTALLED:
            case OPENED:
                toggleProgressBarVisibilityHelper(false, progressBar, appBtn);
                if (app.isUpdateAvailable())
                    appBtn.setText(R.string.app_catalog_update);
                else {
                    appBtn.setText(context.getString(R.string.app_catalog_open));
                }
                appBtn.setClickable(true);
                break;

            default:
                break;
        }
    }

    private static void toggleProgressBarVisibilityHelper(boolean visible, ProgressBar progressBar, Button appBtn) {
        // Exactly one of the two views is visible. INVISIBLE keeps the hidden view's space, so the
        // layout does not shift when they swap.
        int setVisibility = (visible ? View.VISIBLE : View.INVISIBLE);
        int setInvVisibility = (visible ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(setVisibility);
        appBtn.setVisibility(setInvVisibility);
    }

    /**
     * Activity callers are interactive, so a failure shows a dialog.
     */
    protected static void downloadAppHelper(final App app, Activity context, AppCatalogRestAdapter.IAppCatalogRestAdapter appCatalogService) {
        downloadAppHelper(app, (Context) context, appCatalogService, true);
    }

    /**
     * Non-Activity callers are not interactive, so a failure is reported by notification.
     */
    protected static void downloadAppHelper(final App app, Context context, AppCatalogRestAdapter.IAppCatalogRestAdapter appCatalogService) {
        downloadAppHelper(app, context, appCatalogService, false);
    }

    /**
     * Download the application if we have not reached our max download limit.  Otherwise, enqueue
     * the app to be downloaded later.
     *
     * @param app ={@link com.norritro.agent.android.data.state.App} to download.
     * @param context the context of the app.
     */
    private static void downloadAppHelper(final App app, final Context context, final AppCatalogRestAdapter.IAppCatalogRestAdapter appCatalogService,
                                          final boolean interactive) {
        AppStateManager instance = getInstance();
        // The app is recorded first, under addApp's replace rule, so the state events registered
        // below find it.
        instance.addApp(app);
        // Refuses installed system packages; packages absent from the device pass.
        if (isPackageNotSystemApp(context, app.getIdentifier())) {

            // DOWNLOAD_PRESSED is sent whether the download starts now or waits in the queue.
            AppStateManagerService.registerStateChange(context, app.getIdentifier(), AppStateEvent.DOWNLOAD_PRESSED);

            // Debug lines report whether the limit is reached, then the queue length and the
            // number of apps downloading.
            LogDispatcher.debug(decode(ENCODED_STRINGS[87], ENCODED_STRINGS[605], ENCODED_STRINGS[4]), decode(804, ENCODED_STRINGS[54], ENCODED_STRINGS[342] - 1) + getInstance().isMaxDownloadsReached() + decode(440, ENCODED_STRINGS[213], ENCODED_STRINGS[89]) + app.getIdentifier());
            LogDispatcher.debug(decode(ENCODED_STRINGS[87], ENCODED_STRINGS[605], ENCODED_STRINGS[4]), decode(sDecodeSeed | 0x410, -ENCODED_STRINGS[689], ENCODED_STRINGS[65]) + getInstance().getDownloadQueueSize() + decode(873, ENCODED_STRINGS[4], ENCODED_STRINGS[89]) + getInstance().getDownloadingSetSize());
            if (!instance.isMaxDownloadsReached()) {
                // The slot is taken before the install call, so the identifier counts toward the
                // limit from now on. Neither callback below frees it; it stays counted until
                // removeAppFromDownloadingSet is called for it.
                instance.addAppToDownloadingSet(app.getIdentifier());
                // Sends the identifier, the app's uploaded field and the cached token and android
                // id. These are whatever the last updateAuthCredentials call loaded.
                appCatalogService.installApp(app.getIdentifier(), app.uploaded, instance.getAuthToken(), instance.getAndroidId(),
                        new Callback<Response>() {
                            // Source bytes for decodeInstallString only.
                            private final byte[] mInstallStrings = {95, 20, -123, -80, 34, -18, 0, 2, 14, 0, -83, 79, -1, -78, 73, 5, 5, 1, -19, 11, 0,
                                    -76, 82, -13, 12, -81, 84, -5, -79, 29, -29, -12, 0, 13, -13, 82, -13, 14, -3, -1, -1, 5, -14, -69, 29, -29,
                                    0, 12, -12, 65, 15, 0, -80, 29, -29, -12, 67, 12, -11, 1, -69, 29, -29, 27, 8, 3, 9, -3, -13, -69, 79, -1,
                                    -78, 73, 5, 5, 1, -19, 11, 0, -76, 82, -13, 12, -81, 69, 13, 0, -82, 29, -29, -12, 65, 15, 0, -80, 82, -13,
                                    12, 4, -16, 14, 1, -84, 29, -29};
                            private int mInstallSeed = 205;

                            @Override
                            public void success(Response response, Response response2) {
                                // Logs the response's URL, reason and status with the identifier
                                // before enqueueing the download.
                                LogDispatcher.debug(decodeInstallString(mInstallStrings[6], mInstallStrings[6] | 0x2d, mInstallStrings[4]),
                                        decodeInstallString(mInstallStrings[63] - 1, 87, mInstallSeed >>> 2) + response2.getUrl() +
                                        decodeInstallString(mInstallStrings[8], 60, mInstallStrings[24]) + response2.getReason() +
                                        decodeInstallString(mInstallStrings[64] - 1, 36, mInstallStrings[24]) + response2.getStatus() +
                                        decodeInstallString(mInstallStrings[64] - 1, 44, mInstallStrings[6]) + app.getIdentifier());
                                // The catalog serves the package at the install call's URL (the app's
                                // URI becomes the local file once downloaded): download it and have the
                                // service track the download.
                                DownloadManager downloadManager = (DownloadManager) context.getApplicationContext()
                                        .getSystemService(Context.DOWNLOAD_SERVICE);
                                // Enqueued with the app title as its title and saved in the
                                // app-specific external Downloads directory as identifier plus
                                // .apk. The returned download id goes to AppStateManagerService
                                // with the identifier.
                                long downloadId = downloadManager.enqueue(new DownloadManager.Request(Uri.parse(response2.getUrl()))
                                        .setTitle(app.getTitle()).setDestinationInExternalFilesDir(context,
                                                android.os.Environment.DIRECTORY_DOWNLOADS, app.getIdentifier() + ".apk"));
                                AppStateManagerService.registerAppDownloadMonitor(context, app.getIdentifier(), downloadId);
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // The ERROR event and the user alert wait one second; the ticks
                                // every 100 ms do nothing.
                                new CountDownTimer(1000,100) {
                                    public void onTick(long millisUntilFinished) {}

                                    public void onFinish() {
                                        AppStateManagerService.registerStateChange(context, app.getIdentifier(), AppStateEvent.ERROR);
                                        // Interactive callers get a dialog, which itself falls
                                        // back to a notification when it cannot be shown. Others
                                        // get a notification whose message includes the app title.
                                        if(interactive)
                                            alertUserToDownloadError(app, context, R.string.app_catalog_download_error);
                                        else {
                                            Context applicationContext = context.getApplicationContext();
                                            alertUserToErrorThroughNotification(applicationContext, applicationContext.getString(R.string.app_catalog_download_error, app.getTitle()));
                                        }
                                    }
                                }.start();

                                // Logged at once, before the delayed ERROR event fires.
                                LogDispatcher.error(decodeInstallString(mInstallStrings[6], mInstallStrings[6] | 0x2d, mInstallStrings[4]),
                                        decodeInstallString(mInstallStrings[63], mInstallStrings[63] + 1, 38) + retrofitError.getMessage() +
                                        decodeInstallString(mInstallStrings[8], mInstallStrings[6], mInstallStrings[24]) + app);
                            }

                            // Rebuilds a string from the encoded table of this callback.
                            private String decodeInstallString(int lengthKey, int positionKey, int valueKey) {
                                // Length is lengthKey + 2, and the first char is valueKey + 32.
                                // Each later char adds mInstallStrings[cursor], with cursor
                                // starting at 91 - positionKey, so positionKey 0 reads from index
                                // 91. One valueKey is mInstallSeed >>> 2, so changing that seed
                                // changes that text. Results are interned.
                                int value = valueKey + 32;
                                byte[] table = mInstallStrings;
                                int length = lengthKey + 2;
                                int index = -1;
                                int cursor = 91 - positionKey;
                                byte[] out = new byte[length];
                                int last = length - 1;
                                if (table == null) {
                                    value = cursor + value;
                                    cursor++;
                                }
                                while (true) {
                                    index++;
                                    out[index] = (byte) value;
                                    if (index == last) {
                                        return new String(out, 0).intern();
                                    }
                                    value += table[cursor];
                                    cursor++;
                                }
                            }
                        }
                );
            } else {
                // Queued when every slot is taken. The state already moved with DOWNLOAD_PRESSED,
                // and no install call is made here for the queued app.
                instance.enqueueDownload(app.getIdentifier());
            }
        } else {
            // For a system package the ROM download error is reported and NOTIFICATION_SWIPED is
            // sent; DOWNLOAD_PRESSED is never sent on this path.
            if(interactive)
                alertUserToDownloadError(app, context, R.string.app_catalog_rom_download_error);
            else {
                Context applicationContext = context.getApplicationContext();
                alertUserToErrorThroughNotification(applicationContext, applicationContext.getString(R.string.app_catalog_rom_download_error, app.getTitle()));
            }

            // System apps are not downloaded, so move the app's state back
            AppStateManagerService.registerStateChange(context, app.getIdentifier(), AppStateEvent.NOTIFICATION_SWIPED);

        }
    }

    protected static void alertUserToInstallError(final App app, Context context) {
        // A fixed install-error dialog whose OK button only dismisses it; the context must be able
        // to host a dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.app_catalog_install_error)
                .setTitle(R.string.app_catalog_install_error_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    static void alertUserToDownloadError(final App app, final Context context, final int messageResId) {
        // The message and the dialog title are both formatted with the app title; the message is
        // read through the application context so the fallback below can reuse it.
        Context applicationContext = context.getApplicationContext();
        String message = applicationContext.getString(messageResId, app.getTitle());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setTitle(context.getResources().getString(R.string.app_catalog_wrapping_error_title, app.getTitle()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // show throws BadTokenException when the context cannot host a window, for example an
        // application context or a finished Activity. The same message is then posted as a
        // notification.
        try {
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            LogDispatcher.warning(decode(842, 64, ENCODED_STRINGS[4]), e + decode(296, ENCODED_STRINGS[222], ENCODED_STRINGS[87]));
            alertUserToErrorThroughNotification(applicationContext, message);
        }
    }

    /**
     * Tapping opens MainDashboardActivity in a new task. It always uses notification id 0 and
     * request code 0 with FLAG_CANCEL_CURRENT, so each error replaces the previous error
     * notification and its intent.
     */
    static void alertUserToErrorThroughNotification(Context context, String message) {
        Intent mainActivityIntent = new Intent(context, MainDashboardActivity.class);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent broadcastResultIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentText(message)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(broadcastResultIntent)
                .setSmallIcon(R.drawable.bluebox_b)
                .setContentTitle(context.getResources().getString(R.string.app_name));

        Notification notification = builder.build();
        // The service name comes from the same decode call used in
        // triggerSecureAppUpdateNotification.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(decode(523, ENCODED_STRINGS[270], ENCODED_STRINGS[36]));

        mNotificationManager.notify(0, notification);
    }


    // Implement the ErrorHandler interface
    //------------------------------------------------------------------
    /**
     * Handles errors raised by retrofit calls made with this handler.
     *
     * @param retrofitError - the error that happened.
     * @return Throwable - the Throwable representing the RetrofitError.
     */
    @Override
    public Throwable handleError(RetrofitError retrofitError) {

        // Logs, then returns a plain Throwable whose message is a decoded prefix followed by the
        // RetrofitError's toString.
        LogDispatcher.debug(decode(842, 64, ENCODED_STRINGS[4]), decode(841, -ENCODED_STRINGS[333], -ENCODED_STRINGS[838]));
        return new Throwable(decode(715, ENCODED_STRINGS[19], -ENCODED_STRINGS[838]) + retrofitError);
    }

    // Rebuilds a string from the encoded table of this class.
    private static String decode(int position, int lengthKey, int valueKey) {
        // Produces 66 - lengthKey chars. The first is valueKey + 32, and each later one adds
        // ENCODED_STRINGS[cursor] - 9, with cursor starting at 1225 - position since it is
        // advanced before the first read. For position 1200 and lengthKey 60, six chars come from
        // indices 25 through 29. Bytes wrap, String(byte[], 0) maps each to the char of its
        // unsigned value, and interning makes equal calls return the same String.
        int index = -1;
        byte[] table = ENCODED_STRINGS;
        int length = 66 - lengthKey;
        int cursor = 1224 - position;
        int value = valueKey + 32;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value - 9;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            cursor++;
            if (index == last) {
                return new String(out, 0).intern();
            }
            value = value + table[cursor] - 9;
        }
    }
}
