/*
 * Runs a crash-reporting kit that sets up its state in initialize and sends stored reports when
 * the kit computes its result. initialize collects an installation id, reads package and build
 * details, checks for an earlier crash, and installs a CrashCoreHandler as the default uncaught
 * exception handler, chained to the previous one. After an earlier crash, and only when the
 * network is reachable, it blocks for up to four seconds on a send task. computeResult calls
 * sendReports, which saves custom keys, flushes the handler and schedules an uploader from the
 * current settings. The public logging, user and key methods do nothing when disabled. Every tag,
 * message and marker name is built at run time by decode from encodedStrings.
 */
package com.norritro.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Holds state that initialize fills in and that the logging, reporting and upload paths read
 * later; most fields stay null until initialize has run.
 */
@ReportProviderSpec(value = ReportProvider.class)
public class CrashReporter extends Kit {
	public static final String crashlyticsCoreName = "CrashlyticsCore";
	private boolean disabled;
	private String appIdentifier;
	private String buildId;
	private String packageName;
	private String versionName;
	private CrashListener listener;
	/**
	 * Captured once in the constructor; writeToLog subtracts it, so session log timestamps count
	 * milliseconds since construction, not wall-clock time.
	 */
	private final long startTime;
	final static String apiEndpointKey = "com.crashlytics.ApiEndpoint";
	final static String collectCustomKeysKey = "com.crashlytics.CollectCustomKeys";
	final static String collectCustomLogsKey = "com.crashlytics.CollectCustomLogs";
	final static String crashMarkerName = "crash_marker";
	/**
	 * Builder.build falls back to this when no delay was set, and sendReports hands the delay to
	 * ReportSender2.startAfter.
	 */
	final static float defaultDelay = 1.0F;
	private final static String initializationMarkerName = "initialization_marker";
	final static String requireBuildIdKey = "com.crashlytics.RequireBuildId";
	/**
	 * Created in initialize against storage; notifyListener checks it and deletes it through
	 * MarkerCheckTask, and saveMarker creates the file for the next start-up to see.
	 */
	private FileMarker crashMarker;
	FileMarker initMarker;
	private HttpClient2 httpRequestFactory;
	/**
	 * Stays null until installExceptionHandler builds it; isInitializedFor gates logging on it,
	 * and the user and key setters and sendReports need initialize to have set it first.
	 */
	private CrashCoreHandler exceptionHandler;
	private ReportProvider settingsProvider;
	private GS_TaskExecutorPlaceholder taskExecutor;
	private String userName;
	private String userEmail;
	private String userId;
	/**
	 * trimAttribute and setKeyValue use the literals 1024 and 64, which match these two constants.
	 */
	final static int MAX_ATTRIBUTE_SIZE = 1024;
	final static int MAX_CUSTOM_KEYS = 64;
	private Storage storage;
	/**
	 * Concurrent so setters on different threads can update it; setKeyValue keeps it to at most 64
	 * entries and passes the whole map to the handler after every change.
	 */
	private final ConcurrentHashMap<String, String> customKeys;
	private float delay;
	private String installationId;
	final static int maxThreads = 4;
	private static final String alwaysSendReportsOptInKey = "always_send_reports_opt_in";
	private final KitHandler kitHandler;
	private static final boolean debugEnabled = false;
	static final boolean enabled = true;
	private File reportsDir;
	private String versionCode;
	/**
	 * Each entry is a step that decode adds to a running value; every log tag, message, marker
	 * name and the kit identifier are produced from this table.
	 */
	private static final byte[] encodedStrings = {31, 7, 78, -59, -31, 13, 68, -80, 8, 69, -84, 13, -16, 39, -30, -11, -2, 14, -10,
			8, -14, 81, -74, -11, 82, -69, -2, -12, -3, 12, 1, 1, -20, 14, 0, 53, -48, 16, -19, 10, -5, -14, 4, 10, 5,
			-17, 82, -74, -11, 82, -74, 1, -8, -2, -4, 8, -6, 6, 70, -66, 64, -83, 12, -13, -5, 15, -15, -2, 83, -85, 4,
			78, -77, -4, 7, 70, -66, 64, -79, -8, 8, -1, 75, -70, -20, 20, -3, -12, -5, 10, -7, 0, 63, -26, 12, -2, -11,
			6, 68, -85, 4, 78, -68, -16, 12, 3, -20, 14, 68, -66, 64, -68, 1, -12, -1, 75, -85, 4, 78, -86, 4, 3, -4,
			13, -4, 67, -83, 12, -12, 0, -4, -3, 0, 68, -12, -12, 21, -25, 5, 19, -21, 13, -10, 9, 4, -20, 12, -12, 0,
			-4, -3, 0, 19, -17, -2, -5, 20, -11, -6, -38, -6, -2, 18, -12, -1, 6, -14, 81, -81, 14, -3, -9, 9, -7, 1,
			68, -79, 12, -13, 7, 68, -74, -11, 56, 25, -13, 1, 62, -54, -16, 16, -19, 10, -5, -14, 4, 10, 5, -17, 68,
			-20, -48, 6, 35, -42, 9, -13, 0, 5, -6, -7, -11, -9, -12, 10, -6, 6, 70, -71, -10, -4, 81, -86, 1, 13, -14,
			81, -80, -2, -5, 70, -61, -6, 63, -3, 8, -7, -4, 81, -85, 4, 78, -77, -4, 7, -1, -3, -6, 6, 70, -78, 7, -15,
			-1, 17, -7, 1, -15, 68, -20, 1, -3, -5, -14, 16, 0, 67, -79, -8, 8, -1, 75, -84, 13, -16, -1, 10, -6, 6,
			-13, 70, 11, -84, 7, 1, -8, -1, 6, -6, 6, 70, -74, -6, 4, -12, 10, 7, -12, 2, -18, 24, -20, 10, -7, 0, 76,
			-21, 2, -14, 12, 68, -88, 21, -19, 82, -66, 64, -81, -3, 2, 12, -11, 6, -9, 76, -74, -6, -6, -2, 18, -12,
			-1, 2, -6, 6, 70, -85, 11, 2, 68, -70, -20, 20, -3, -12, -5, 10, -7, 0, 77, -73, 6, -14, 9, -9, 6, -14, 67,
			-48, 16, -19, 10, -5, -14, 4, 10, 5, -17, 82, -78, -9, 1, -2, 83, -67, -4, 68, -74, -6, 4, -12, 10, 7, -12,
			2, -18, 20, 0, 67, -67, -24, 88, -68, 1, -12, -1, 2, -6, 6, 70, -39, -28, -2, -17, 8, 5, 52, -74, 13, -12,
			11, 63, -28, -45, 0, -7, 14, -20, 3, 74, 8, -35, 17, -1, -3, -15, -1, 12, -16, 8, -1, -14, 88, -74, -6, -6,
			-2, 18, -12, -1, 6, 0, 67, -70, -20, 20, -3, -12, -5, 10, -7, 0, 77, -73, 6, -14, 9, -9, 6, -14, 67, -3, 8,
			-7, -4, 81, -85, 4, 78, -77, -4, 7, -1, -3, -6, 6, 70, -70, -20, 20, -3, -12, -5, 10, -7, 0, -6, 68, -6, 4,
			-12, 10, 7, -12, 2, -18, 24, -20, 10, -7, 0, 14, -15, 11, -18, 6, 5, -14, -48, 16, -19, 10, -5, -14, 4, 10,
			5, -17, 82, -38, -52, 20, -3, -12, -5, 10, -7, 0, 77, -41, -26, -14, 9, -9, 6, -14, -38, -6, -2, 18, -12,
			-1, 2, -6, 6, 70, -70, -20, 20, -3, -12, -5, 10, -7, 0, 77, -73, 6, -14, 9, -9, 6, -14, 67, -1, -1, -45, -7,
			8, 7, 67, -79, -2, -6, 83, -87, 16, -14, 8, 2, -20, 88, -52, -1, 6, 43, -81, 6, -6, -1, 4, -6, 6, -51, 1,
			-2, 4, 1, 76, -66, -20, -1, 1, 8, 6, -20, 0, 14, 68, -76, 5, -21, 88, -78, -9, 1, -2, 83, -79, -2, -6, 83,
			-67, -4, 68, -79, -8, 8, -1, 61, -16, 16, -19, 10, 8, -15, 11, -18, 6, 5, -14, -35, 2, 12, -11, 6, -9, 76,
			-70, -10, 10, -13, -7, 6, -7, 14, -14, 12, 0, 67, -69, -18, 2, 8, -6, 6, 70, -36, -48, 16, -19, 10, -5, -14,
			4, 10, 5, -17, 82, -74, -6, 4, -12, 10, 7, -12, 2, -18, 24, -20, 10, -7, 0, 63, -45, 2, -1, 6, 1, -18, 10,
			-7, 0, 77, -80, 8, 69, -68, -16, 16, -19, 10, 71, -83, 12, -12, 0, -4, -3, 0, 82, -69, -6, -11, 17, -2, -11,
			6, 0, 67, -74, -6, 77, -36, -48, 16, -19, 10, -5, -14, 4, 10, 5, -17, 82, -84, 13, -16, -1, 10, -6, 6, -13,
			68, -48, 16, -19, 10, -5, -14, 4, 10, 5, -17, 82, -70, -10, 10, -13, -7, 6, -7, 14, -14, 12, 0, 67, -66, 64,
			-81, -3, 2, 12, -11, 6, -9, 76, -69, -18, 2, 8, -6, 6, 70, -66, -19, -7, 10, 10, -6, -11, 2, 0, -2, -7, 1,
			82, -74, -6, 4, -12, 10, 7, -12, 2, -18, 24, -20, 10, -7, 0, 63, -48, 16, -19, 10, -5, -14, 4, 10, 5, -17,
			82, -88, 21, -19, 82, -79, -2, -6, 83, -84, -2, 18, -18, -3, 14, 0, 67, -69, -18, 15, 68, -85, 4, 78, -66,
			-14, 77, -70, -20, 20, -3, -12, -5, 10, -7, 0, 77, -69, -18, 2, 8, -6, 6, 70, -74, -6, 4, -12, 10, 7, -12,
			2, -18, 24, -20, 10, -7, 0, -52, -1, 14, -9, -4, -5, 10, -6, 6, 70, -85, 4, 78, -84, 13, -16, 83, -68, -19,
			1, -2, 4, 1, 76, -66, -20, -1, 1, 8, 6, -20, 0, 14, 68, -88, 13, -12, 11, 71, -79, -8, 8, -1, 75, -76, 5,
			-21, 76, 11, -74, 1, -8, -2, -4, 8, -6, 6, 56, -52, 20, -3, -12, -5, 10, -7, 0, 77, -85, 11, -11, 2, -9, 8,
			77, -67, -24, 88, -36, -48, 16, -19, 10, -5, -14, 4, 10, 5, -17, 38, -30, -11, -2, 14, -10, 8, -14, 81, -88,
			14, -2, -4, 6, 68, -79, -2, -6, 10, 2, -20, 15, -6, 6, 70, -80, 8, 69, -81, -3, 12, -18, 12, -7, -7, 1, 82,
			-68, -16, 16, -19, 10, 57, -48, 16, -19, 10, -5, -14, 4, 10, 5, -17, 82, -85, 10, -5, 7, 0, 67, -80, -7, 0,
			83, -69, -18, 2, 8, -6, 6, 70, -74, -6, 4, -12, 10, 7, -12, 2, -18, 24, -20, 10, -7, 0, 63, -38, 4, -12, 10,
			7, -12, 2, -18, 16, -6, 6, 70, -36, -48, 16, -19, 10, -5, -14, 4, 10, 5, -17, 82, -48, 16, -19, 10, -5, -14,
			4, 10, 5, -17, 82, -88, 21, -19, 82, -74, -6, -7, 14, -14, -1, -4, 4, -5, 14, 0, 67, -69, -18, 2, 8, -6, 6,
			70, -74, -6, 4, -12, 10, 7, -12, 2, -18, 24, -20, 10, -7, 0, 63, -48, 16, -19, 10, -5, -14, 4, 10, 5, -17,
			47, -45, -4, 12, -48, 16, -19, 10, -5, -14, 4, 10, 5, -17, 82, -69, -2, -16, 14, 1, -18, 14, 0, 67, -74, -6,
			10, -13, 1, -4, 3, 6, -16, 14, 68, -74, -6, 4, -12, 10, 7, -12, 2, -18, 24, -20, 10, -7, 0, 77, -80, 0, 77,
			-81, -3, 12, -18, 12, -7, -7, 1, 82, -66, -16, -1, 79, -77, 10, -21, 6, 10, -6, 57, 13, -56, -19, -4, -1,
			75, -74, -6, 4, -12, 10, 7, -12, 2, -18, 20, 68, -84, -7, 10, 10, -6, -11, 2, 0, -2, -7, 1, 6, -14, 74, 2,
			-11, -2, 14, -10, 8, -14, 81, -78, -9, 1, -2, 83, -79, -2, -6, 83, -67, -4, 68, -79, -8, 8, -1, 61, 3, -6,
			4, -11, 9, -12, 1, -13, 1, 62, -54, -16, 16, -19, 10, -5, -14, 4, 10, 5, -17, 68, -37, -20, -13, -5, 11,
			-10, 12, 34, -52, 11, -4, 7, 26, -28, -13, 1, 62, -54, -16, 16, -19, 10, -5, -14, 4, 10, 5, -17, 68, -70,
			14, -8, 60, -52, -14, 9, -15, 2, 5, 4, 53, -54, -16, 16, -19, 10, -5, -14, 4, 10, 5, -17, 69, -55, -13, -4,
			12, -13, 1, 62, -54, -16, 16, -19, 10, -5, -14, 4, 10, 5, -17, 68, -22, -45, 2, -1, 6, 1, -18, 48, -51, 1,
			-2, 4, 1, 32, -36, 7, -13, -52, 20, -3, -1, 0, -2, 0, 67, -78, 11, -24, 14, -5, -9, 7, 76, -79, -8, 7, 10,
			-4, -14, 81, -80, 8, 69, -68, -19, 1, -2, 4, 1, 76, -66, -20, -1, 1, 8, 6, -20, 0, 14, -15, 82, -9, -15, 1,
			10, 1, -3, -13, 1, 62, -54, -16, 16, -19, 10, -5, -14, 4, 10, 5, -17, 68, -22, -45, 2, -1, 6, 1, -18, 48,
			-51, 1, -2, 4, 1, 33, -27, -21, 5};
	/**
	 * Combined with masks and sums to form decode arguments, so any change to it changes every
	 * string that is derived from it.
	 */
	private static int keyOffset = 105;
	@Override
	protected Object computeResult() {
		// The kit's result type is Void, so the returned value is always null; the work is the
		// side effects of sendReports.
		return sendReports();
	}
	/**
	 * A null listener is replaced by NoOpListener, so notifyListener can call execute without a
	 * null check; the ExecutorService is wrapped once and shared by every marker, key and session
	 * task.
	 */
	CrashReporter(float delay, CrashListener listener, KitHandler kitHandler, boolean disabled, ExecutorService backgroundService) {
		this.userId = null;
		this.userName = null;
		this.userEmail = null;
		this.delay = delay;
		this.listener = listener != null ? listener:new NoOpListener();
		this.kitHandler = kitHandler;
		this.disabled = disabled;
		this.taskExecutor = new GS_TaskExecutorPlaceholder(backgroundService);
		this.customKeys = new ConcurrentHashMap<String, String>();
		this.startTime = System.currentTimeMillis();
	}
	public CrashReporter() {
		// Defaults: delay 1.0, no listener, no KitHandler, enabled, plus an executor built by the
		// next constructor.
		this(1.0F, (CrashListener)null, (KitHandler)null, false);
	}
	CrashReporter(float delay, CrashListener listener, KitHandler kitHandler, boolean disabled) {
		// Builds the background executor from ExecutorFactory with an argument produced by decode;
		// Builder.build reaches the full constructor through this one.
		this(delay, listener, kitHandler, disabled, ExecutorFactory.create(decode(keyOffset & 478, (keyOffset & 478) | 432, encodedStrings[203])));
	}
	@Override
	protected boolean initialize() {
		Context context = super.getContext();
		return this.initialize(context);
	}
	/**
	 * Returns true only when start-up finished with no earlier crash to handle, or when the network
	 * can't be reached. Returns false when disabled, when no installation id is collected, when any
	 * step throws, and after the blocking send that follows a previous crash. An AgentException is
	 * wrapped and rethrown, not swallowed.
	 */
	boolean initialize(Context context) {
		// When disabled, nothing is set up, so exceptionHandler stays null and later logging calls
		// return early.
		if(this.disabled) {
			return false;
		} else {
			DataCollector dataCollectionArbiter = new DataCollector();
			// A null installation id stops start-up before Filters, storage or the markers exist.
			this.installationId = dataCollectionArbiter.collect(context);
			if(this.installationId == null) {
				return false;
			} else {
				AgentInitializer.getLogger().info(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[305], 1060, -encodedStrings[529]) + this.getVersion());
				// Filters must be set up here, because sendReports and getCurrentSettings later
				// read Filters.getInstance().getCurrent().
				Filters.getInstance().initialize(this, this.getSettings(), this.getInstallerId());
				// Storage is built before the markers because each FileMarker takes it.
				this.storage = new CacheDirProvider(this);
				this.crashMarker = new FileMarker(decode(encodedStrings[391] + 1, 626, encodedStrings[125]), this.storage);
				this.initMarker = new FileMarker(decode(-encodedStrings[7], 484, -encodedStrings[350]), this.storage);
				boolean hadPreviousCrash = false;

				try {
					// Must run first: it sets packageName, which CrashSession reads on the next
					// line, and httpRequestFactory, which uploads and canOpenUrl need. A
					// NameNotFoundException lands in the generic catch and makes initialize return
					// false.
					this.loadAppInfo(context, this.installationId);
					CrashSession session = new CrashSession(context, this.getPackageName());
					// Checked before the new handler is installed, so this start-up's handler
					// cannot affect the answer.
					hadPreviousCrash = this.hasPreviousCrash();
					// Runs the listener only when the crash marker exists, deleting the marker in
					// the same step.
					this.notifyListener();
					this.installExceptionHandler(session);
					// No earlier crash, or no network: start-up is done and returns true without
					// sending anything.
					if(!hadPreviousCrash || !AppUtils.isNetworkReachable(context)) {
						return true;
					}

					// After this blocking send, control falls through to the final return false.
					this.sendAndWait();
				} catch (AgentException e) {
					// AgentException is rethrown wrapped so it reaches the caller, unlike other
					// exceptions, which are logged and turned into false.
					throw new WrappedAgentException(e);
				} catch (Exception e) {
					AgentInitializer.getLogger().error(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[1383], encodedStrings[1383] | 786, encodedStrings[203]), e);
					return false;
				}

				return false;
			}
		}
	}
	private void loadAppInfo(Context context, String installationId) throws PackageManager.NameNotFoundException {
        // The KitHandler is optional; without one the HTTP client gets a null listener.
        KitHandlerAdapter handlerAdapter = this.kitHandler != null ? new KitHandlerAdapter(this.kitHandler) : null;
        this.httpRequestFactory = new HttpClientImpl(AgentInitializer.getLogger());
        this.httpRequestFactory.setListener(handlerAdapter);
		this.packageName = context.getPackageName();
		this.buildId = this.getSettings().getBuildId();
		AgentInitializer.getLogger().verbose(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[419], 155, -encodedStrings[529]) + this.buildId);
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(this.packageName, 0);
		// Stored as a decimal string, for example versionCode 42 becomes "42".
		this.versionCode = Integer.toString(pi.versionCode);
		// A null versionName is replaced by a string from decode, so versionName is never null
		// after this line.
		this.versionName = pi.versionName == null ? decode(98, 1431, encodedStrings[37]):pi.versionName;
		this.appIdentifier = AppUtils.getAppIdentifier(context);
		boolean commonFlag = checkCommonFlag(context);
		// Goes through the package-private factory method and runs last, after packageName and
		// appIdentifier are set.
		final ApiKeyGuard apiKeyValidator = this.createApiKeyGuard(this.appIdentifier, commonFlag);
		apiKeyValidator.checkAndFail(installationId, this.packageName);
	}
	private void installExceptionHandler(Labeled labeled) {
		// Any exception is logged and not thrown; if building the handler throws, exceptionHandler
		// stays null and the gated logging calls return early.
		try {
			AgentInitializer.getLogger().verbose(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[58], 532, -encodedStrings[529]));
			// The current default handler is captured before it is replaced, so CrashCoreHandler
			// receives the previous one and can pass crashes on to it.
			this.exceptionHandler = new CrashCoreHandler(Thread.getDefaultUncaughtExceptionHandler(), this.taskExecutor, this.getSettings(), labeled, this.storage, this);
			// Started before it becomes the default handler, so it is running by the time any
			// thread can send it a crash.
			this.exceptionHandler.start();
			Thread.setDefaultUncaughtExceptionHandler(this.exceptionHandler);
			AgentInitializer.getLogger().verbose(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[1330], 417, -encodedStrings[593]));
		} catch (Exception e) {
			AgentInitializer.getLogger().error(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[1377], 302, encodedStrings[406]), e);
		}

	}
	protected Void sendReports() {
		// Keys are handed off asynchronously and the handler is flushed before settings are read,
		// so both happen even when an early return follows.
		this.saveCustomKeysAsync();
		this.exceptionHandler.flush();

		try {
			AppSettingsData settingsData = Filters.getInstance().getCurrent();
			// With no settings loaded yet there is nothing to configure an upload, so it returns;
			// the finally block still runs finalizeSession.
			if(settingsData == null) {
				AgentInitializer.getLogger().warn(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[35], encodedStrings[35] | 202, (encodedStrings[35] | 202) & 50));
				return null;
			}
			if(!settingsData.sessionSettings.enabled) {
				AgentInitializer.getLogger().verbose(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(keyOffset & 190, 690, encodedStrings[203]));
				return null;
			}
			// Prepared only once sessions are known to be enabled, and before the uploader is
			// built.
			this.exceptionHandler.prepare();
			EntryFilter reportUploader = this.createReportSender(settingsData);
			if(reportUploader == null) {
				AgentInitializer.getLogger().warn(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(-encodedStrings[3], encodedStrings[391] + 1, encodedStrings[35]));
				return null;
			}
			ReportSender2 reportsPiggyback = new ReportSender2(reportUploader);
			// Uploads are scheduled after the configured delay rather than run on this thread.
			reportsPiggyback.startAfter(this.delay);
		} catch (Exception e) {
			 AgentInitializer.getLogger().error(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[1383], encodedStrings[1383] | 718, encodedStrings[203]), e);
		} finally {
			// Runs on every path, including the early returns and the logged exception.
			this.finalizeSession();
		}

		return null;
	}
	public static CrashReporter getInstance() {
		// isInitializedFor treats a null result here as not initialized.
		return AgentInitializer.getKit(CrashReporter.class);
	}
	@Override
	public String getIdentifier() {
		return decode(encodedStrings[1020], 1308, encodedStrings[125]);
	}
	@Override
	public String getVersion() {
		return decode(93, 70 * 18 + 12, encodedStrings[162]);
	}
	public KitHandler getConfig() {
        // Returns null when disabled; canOpenUrl uses that null to skip the request.
        return !disabled?this.kitHandler : null;
    }
	public void logException(Throwable throwable) {
		if(!this.disabled) {
			if(!this.isInitializedFor(decode(-encodedStrings[350], -encodedStrings[350] | 384, -encodedStrings[7]))) {
				return;
			}

			// A null throwable is only logged at priority 5; nothing is recorded.
			if(throwable == null) {
                AgentInitializer.getLogger().log(5, decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[585], encodedStrings[1383], encodedStrings[203]));
			} else {
				// Recorded against the calling thread, not a crashed one.
				this.exceptionHandler.recordException(Thread.currentThread(), throwable);
			}
		}
	}
	public void log(String msg) {
        // Writes only to the session log at priority 3 under a fixed tag; unlike logWithLevel it
        // does not also write to the agent logger.
        this.writeToLog(3, decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), msg);
    }
	private void writeToLog(int priority, String tag, String msg) {
		if(!this.disabled) {
			if(!this.isInitializedFor(decode(encodedStrings[82], 230, -encodedStrings[7]))) {
				return;
			}

			// For example, constructed at 1000 ms and called at 1250 ms gives 250.
			long relativeTimestamp = System.currentTimeMillis() - this.startTime;
			this.exceptionHandler.writeLog(relativeTimestamp, formatLog(priority, tag, msg));
		}
	}
	public void logWithLevel(int priority, String tag, String msg) {
		this.writeToLog(priority, tag, msg);
		// Appending "" turns a null tag or message into the text "null" before it is passed on.
		AgentInitializer.getLogger().log(priority, tag + "", msg + "", true);
	}
	public void setUserId(String identifier) {
        if(!this.disabled) {
			// Trimmed and cut to 1024 characters, with null kept as null; all three user values
			// are then pushed together, so the handler always receives the current triple.
			this.userId = trimAttribute(identifier);
			this.exceptionHandler.updateUserInfo(this.userId, this.userEmail, this.userName);
		}
	}
	public void setUserEmail(String email) {
        if(!this.disabled) {
			this.userEmail = trimAttribute(email);
			this.exceptionHandler.updateUserInfo(this.userId, this.userEmail, this.userName);
		}
	}
	public void setUserName(String name) {
        if(!this.disabled) {
			this.userName = trimAttribute(name);
			this.exceptionHandler.updateUserInfo(this.userId, this.userEmail, this.userName);
		}
	}
	public void setKeyValue(String key, String value) {
        if(!this.disabled) {
			// A null key throws only in a debuggable app; otherwise it is logged and ignored.
			if(key == null) {
				Context context = this.getContext();
				if(context != null && AppUtils.isDebuggable(context)) {
					throw new IllegalArgumentException(decode(encodedStrings[92], 589, encodedStrings[203]));
				}

                AgentInitializer.getLogger().error(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(-encodedStrings[204], 886, encodedStrings[1465]), (Throwable)null);
			} else {
				String sanitizedKey = trimAttribute(key);
				// The limit is checked on the trimmed key, so updating an existing key works even
				// at 64 entries. For example, with 64 keys stored, setting an existing key "a"
				// replaces its value, while a new key "b" is dropped with a verbose log.
				if(this.customKeys.size() >= 64 && !this.customKeys.containsKey(sanitizedKey)) {
                    AgentInitializer.getLogger().verbose(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[406], 1383, -encodedStrings[1298]));
				} else {
					// A null value is stored as "" because ConcurrentHashMap does not accept null
					// values.
					String sanitizedValue = (value == null) ? "":trimAttribute(value);
					this.customKeys.put(sanitizedKey, sanitizedValue);
					this.exceptionHandler.updateCustomKeys(this.customKeys);
				}
			}
		}
	}
	public void setBoolKey(String key, boolean value) {
        // Each typed setter stores the value's toString form; for example setBoolKey gives "true"
        // or "false" and setIntKey with 7 gives "7".
        this.setKeyValue(key, Boolean.toString(value));
    }
	public void setDoubleKey(String key, double value) {
        this.setKeyValue(key, Double.toString(value));
    }
	public void setFloatKey(String key, float value) {
        this.setKeyValue(key, Float.toString(value));
    }
	public void setIntKey(String key, int value) {
        this.setKeyValue(key, Integer.toString(value));
    }
	public void setLongKey(String key, long value) {
        this.setKeyValue(key, Long.toString(value));
    }
	public void testCrash() {
        AgentLauncher crasher = new AgentLauncher();
        crasher.start();
    }
	public boolean openUrl(URL url) {
		try {
			// Any exception from the request is logged and reported as false, so callers never see
			// it.
			return this.canOpenUrl(url);
		} catch (Exception e) {
			AgentInitializer.getLogger().error(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(-encodedStrings[350], 562, encodedStrings[203]), e);
			return false;
		}
	}
	@Deprecated
	public synchronized void setListener(CrashListener listener) {
		// Logs a warning on every call; synchronized so concurrent replacements of the listener do
		// not interleave.
		AgentInitializer.getLogger().warn(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[6], encodedStrings[34], encodedStrings[35]));
		if(listener == null) {
			byte keyByte = encodedStrings[82];
			throw new IllegalArgumentException(decode(keyByte, keyByte | 1172, encodedStrings[305]));
		} else {
			this.listener = listener;
		}
	}
	static void logAnswers(String level) {
		// Does nothing when no AnswersKit is registered.
		AnswersKit answers = AgentInitializer.getKit(AnswersKit.class);
		if(answers != null) {
			answers.addUpdate(new KitEvents.SettingsUpdate(level));
		}

	}
	static void logInfoEvent(String category) {
		AnswersKit answers = AgentInitializer.getKit(AnswersKit.class);
		if(answers != null) {
			answers.addUpdate(new KitEvents.ShutdownEvent(category));
		}

	}
	Map<String, String> getCustomKeys() {
		// A read-only view over the live map, so later puts show through it.
		return Collections.unmodifiableMap(this.customKeys);
	}
	ApiKeyGuard createApiKeyGuard(String appIdentifier, boolean collectIds) {
		// Package-private so that loadAppInfo builds its guard through one overridable point.
		return new ApiKeyGuard(appIdentifier, collectIds);
	}
	String getPackageName() {
        return packageName;
    }
	String getInstallationId() {
        return installationId;
    }
	String getBuildId() {
        return buildId;
    }
	String getVersionName() {
        return versionName;
    }
	String getVersionCode() {
        return versionCode;
    }
	String getInstallerId() {
		// Read from a string resource through getContext on every call, not cached.
		return Closeables.getStringResourceValue(this.getContext(), decode(encodedStrings[419], 181, encodedStrings[125]));
	}
	String getAppIdentifier() {
        return appIdentifier;
    }
	CrashCoreHandler getExceptionHandler() {
        return exceptionHandler;
    }
	String getStoredUserId() {
		// Each stored user value is hidden, returned as null, unless the settings report enabled.
		return this.getSettings().isEnabled() ? this.userId:null;
	}
	String getStoredUserName() {
		return this.getSettings().isEnabled() ? this.userName:null;
	}
	String getStoredUserEmail() {
		return this.getSettings().isEnabled() ? this.userEmail:null;
	}
	private void sendAndWait() {
		// The task receives all of this kit's dependencies before it is submitted.
		DependentTask<Void> handleTask = new HandleTask(this);

		for(Dependency dependency : this.getDependencies()) {
			handleTask.addDependency(dependency);
		}

		Future future = this.getController().getExecutor().submit(handleTask);
		AgentInitializer.getLogger().verbose(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[34], encodedStrings[34] | 1147, encodedStrings[203]));

		try {
			// Waits at most four seconds; on timeout, interruption or failure the error is logged
			// and start-up goes on, and no cancel is issued, so the task may still run afterwards.
			future.get(4L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			AgentInitializer.getLogger().error(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(-encodedStrings[593], 1084, encodedStrings[203]), e);
		} catch (ExecutionException e) {
			AgentInitializer.getLogger().error(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[1147], keyOffset | 532, encodedStrings[1377]), e);
		} catch (TimeoutException e) {
			AgentInitializer.getLogger().error(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[1020], encodedStrings[1020] | 960, encodedStrings[203]), e);
		}

	}
	/**
	 * Answers whether a marker file existed and deletes it when it did; notifyListener runs it
	 * through taskExecutor.executeBlocking.
	 */
	static final class MarkerCheckTask implements Callable<Boolean> {
		private final FileMarker marker;
		private static final byte[] encodedStrings = {
				80,
				-66,
				49,
				-104,
				48,
				-16,
				19,
				-10,
				5,
				14,
				-4,
				-10,
				-5,
				17,
				-47,
				45,
				4,
				-12,
				42,
				7,
				-6,
				-9,
				-67,
				81,
				3,
				-12,
				18,
				-12,
				7,
				7,
				-1,
				-82,
				68,
				16,
				-16,
				19,
				-10,
				-71,
				78,
				-11,
				18,
				-6,
				-5,
				14,
				-67
		};
		private static int offset = 48;

		@Override
		public Boolean call() {
			return this.checkMarker();
		}

		public MarkerCheckTask(FileMarker marker) {
			this.marker = marker;
		}

        public Boolean checkMarker() {
            // An absent marker gives false; a present one is logged, deleted and gives true, so a
            // second call returns false.
            if(!marker.exists2()) {
                return Boolean.FALSE;
            }
            AgentInitializer.getLogger().verbose(decodeString(-encodedStrings[30], -encodedStrings[30] - 1, -encodedStrings[30] - 1).intern(), decodeString(encodedStrings[30] + 1, -encodedStrings[30], -encodedStrings[30]).intern());
            marker.delete2();
            return Boolean.TRUE;
        }

		/**
		 * Builds (lengthSeed * 13) + 15 bytes, for example 15 for seed 0; each step moves one
		 * position forward and adds that table entry minus one to the running value.
		 */
		private static String decodeString(int positionSeed, int lengthSeed, int valueSeed) {
			int position = 17 - (positionSeed * 14);
			int index = 0;
			int value = (valueSeed * 3) + 67;
			byte[] table = encodedStrings;
			byte[] out = new byte[(lengthSeed * 13) + 15];
			int last = out.length - 1;
			if(table == null) {
				value = last + value - 1;
			}

			while(true) {
				out[index] = (byte)value;
				if(index == last) {
					// The hibyte constructor puts each byte in the low 8 bits of a char with a
					// zero high byte, so only characters 0 to 255 can come out.
					return new String(out, 0);
				}

				index++;
				position = position + 1;
				value = value + table[position] - 1;
			}
		}
	}
	/**
	 * Default listener when none is given; execute does nothing.
	 */
	static final class NoOpListener implements CrashListener {
		private NoOpListener() {
		}

		@Override
		public void execute() {}
	}
	private void notifyListener() {
        // Blocks until the marker check finishes, so the listener runs before the exception
        // handler is installed.
        Boolean crashMarkerPresent = this.taskExecutor.executeBlocking(new MarkerCheckTask(this.crashMarker));
        if(!Boolean.TRUE.equals(crashMarkerPresent)) {
            return;
        } else {
            try {
                // Listener exceptions are logged, not rethrown, so initialize still goes on to
                // install the handler.
                this.listener.execute();
            } catch (Exception e) {
                AgentInitializer.getLogger().error(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(-encodedStrings[1466], 944, -encodedStrings[1298]), e);
            }

        }
    }
	void saveMarker() {
		// Creating the marker here makes the next start-up's notifyListener find it and run the
		// listener.
		this.crashMarker.createFile();
	}
	boolean showReportDialog(Activity activity, DialogOptions options) {
		DialogContent content = new DialogContent(activity, options);
		BooleanLatch send = new BooleanLatch();
		// The dialog is built on the UI thread, and the latch carries its answer back to this
		// thread.
		activity.runOnUiThread(new DialogBuilder(this, activity, send, content, options));
		AgentInitializer.getLogger().verbose(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(encodedStrings[349], encodedStrings[349] | 130, -encodedStrings[1351]));
		// Blocks until something calls setResult on the latch; if the wait is interrupted,
		// getResult returns false unless a result was already set.
		send.await();
		return send.getResult();
	}
	static StreamLimits getCurrentSettings() {
		AppSettingsData settingsData = Filters.getInstance().getCurrent();
		// Null when Filters has no settings loaded yet.
		return settingsData == null ? null:settingsData.streamLimits;
	}
	private static boolean checkCommonFlag(Context context) {
		byte keyByte = encodedStrings[712];
		// Reads a boolean flag through AppUtils with true as the default.
		return AppUtils.getBooleanFlag(context, decode(keyByte, keyByte | 1208, encodedStrings[125]), true);
	}
	private static String formatLog(int priority, String tag, String msg) {
		// Joins the level name, tag and message with two strings made by decode.
		return AppUtils.levelName(priority) + decode(keyOffset - 5, 130, encodedStrings[65]) + tag + decode(keyOffset - 5, encodedStrings[391] + 1, encodedStrings[34]) + msg;
	}
	/**
	 * Checks the instance held by AgentInitializer, not this object, and needs its exceptionHandler to
	 * be set.
	 */
	private static boolean isInitializedFor(String operation) {
		CrashReporter instance = getInstance();
		if(instance != null && instance.exceptionHandler != null) {
			return true;
		} else {
            // The operation name is appended to the error so the log shows which call was
            // rejected.
            AgentInitializer.getLogger().error(decode(-encodedStrings[119], keyOffset | 1028, encodedStrings[203]), decode(-encodedStrings[1298], 354, encodedStrings[203]) + operation, (Throwable)null);
			return false;
		}
	}
	private static String trimAttribute(String s) {
		// Null is passed through unchanged; otherwise the value is trimmed and cut to 1024
		// characters, so 1030 characters after trimming keep the first 1024.
		if(s != null) {
			s = s.trim();
			if(s.length() > 1024) {
				s = s.substring(0, 1024);
			}
		}

		return s;
	}
	private static int scale(float factor, int value) {
		// Truncates toward zero, for example factor 1.5 and value 3 give 4.
		return (int) (value * factor);
	}
	// Rebuilds an obfuscated string from the encoded table.
	private static String decode(int lengthSeed, int positionSeed, int valueSeed) {
		// The output length is 101 minus lengthSeed, so a seed of 100 gives one character and 99
		// gives two.
		int length = 101 - lengthSeed;
		int index = 0;
		byte[] table = encodedStrings;
		int position = positionSeed + 4;
		int value = valueSeed + 32;
		byte[] out = new byte[length];
		int last = length - 1;
		if(table == null) {
			value = position + -last - 1;
			position++;
		}

		while(true) {
			out[index] = (byte)value;
			if(index == last) {
				// Interned, so equal decoded strings share one instance.
				return new String(out, 0).intern();
			}

			index++;
			// Each later byte is the previous one minus the table entry minus one; the cast to
			// byte keeps only the low 8 bits.
			value = value + -table[position] - 1;
			position++;
		}
	}
	boolean isSendingAllowed() {
		// Uses FilterPredicate with Boolean false as the second argument, while
		// isAlwaysSendEnabled uses ActivityPredicate with true.
		return Filters.getInstance().filter(new FilterPredicate(this), Boolean.valueOf(false)).booleanValue();
	}
	boolean getOptIn() {
		PreferenceStore prefs = new KitPrefsStore(this);
		// Reads and writes use the same decoded preference key; the read gives false when nothing
		// was ever stored.
		return prefs.getPreferences().getBoolean(decode(encodedStrings[82], 130, 65), false);
	}
	@SuppressLint("CommitPrefEdits")
	void setOptIn(boolean optIn) {
		PreferenceStore prefs = new KitPrefsStore(this);
		prefs.apply(prefs.edit().putBoolean(decode(encodedStrings[82], 130, 65), optIn));
	}
	boolean isAlwaysSendEnabled() {
		return Filters.getInstance().filter(new ActivityPredicate(this), Boolean.valueOf(true)).booleanValue();
	}
	/**
	 * One-shot handoff: the latch starts at one and the first setResult releases every waiter.
	 */
	static class BooleanLatch {
		private boolean result;
		private final CountDownLatch latch;

		private BooleanLatch() {
			this.result = false;
			this.latch = new CountDownLatch(1);
		}

		void setResult(boolean result) {
			// The result is written before countDown, and CountDownLatch makes writes before
			// countDown visible after await returns.
			this.result = result;
			this.latch.countDown();
		}

		boolean getResult() {
			return this.result;
		}

		void await() {
			try {
				this.latch.await();
			} catch (InterruptedException e) {
			}

		}
	}
	void saveCustomKeysAsync() {
		// Submitted without waiting, so sendReports goes on before the keys are written.
		this.taskExecutor.submitRunnable(new InitTask(this));
	}
	void finalizeSession() {
		// Submitted without waiting for the result, so sendReports returns right away.
		this.taskExecutor.submitCallable(new ConnectionCheck(this));
	}
	boolean hasPreviousCrash() {
		// Blocks the calling thread until FlagCheckTask finishes.
		return this.taskExecutor.executeBlocking(new FlagCheckTask(this)).booleanValue();
	}
	void setSettings(ReportProvider settingsProvider) {
		this.settingsProvider = settingsProvider;
	}
	CrashReport getSettingsData() {
		// Null until setSettings has supplied a provider.
		return this.settingsProvider != null ? this.settingsProvider.getReport() : null;
	}
	EntryFilter createReportSender(AppSettingsData settings) {
		// A null settings object gives null, which sendReports treats as having no uploader; it
		// needs httpRequestFactory from loadAppInfo.
		return settings != null ? new EntryFilterImpl(this, this.getInstallerId(), settings.reportSettings.reportLimit, this.httpRequestFactory) : null;
	}
	boolean canOpenUrl(URL url) {
		// Makes a request only when the kit is enabled and has a KitHandler.
		if (getConfig() != null) {
			HttpRequest conn = this.httpRequestFactory.request(HttpVerb.GET, url.toString());
			HttpsURLConnection connection = (HttpsURLConnection) conn.getConnection();
			// Redirects are turned off, so code() reads the first response; the method returns
			// true whatever that code is.
			connection.setInstanceFollowRedirects(false);
			conn.code();
			return true;
		}
		return false;
	}
	File getCrashMarkerDir() {
		// Resolved once on first use and cached for later calls.
		if(this.reportsDir == null) {
			this.reportsDir = (new CacheDirProvider(this)).getDirectory();
		}

		return this.reportsDir;
	}
	/**
	 * Deletes the pending report files and the open session files.
	 */
	void clearData() {
		File[] files = this.getCrashMarkerDir().listFiles();
		// listFiles returns null when the directory is missing or cannot be read, so the loop is
		// skipped.
		if(files != null) {
			for(File file : files) {
				if(file.getName().endsWith(CrashCoreHandler.REPORT_SUFFIX) || file.getName().endsWith(CrashCoreHandler.OPEN_SUFFIX)) {
					file.delete();
				}
			}
		}
	}
	/**
	 * Collects options for a CrashReporter; delay, listener and KitHandler may each be set only
	 * once, while setDisabled may be called repeatedly and the last call wins.
	 */
	public static class Builder {
		private CrashListener listener;
		private boolean disabled;
		private float delay;
		private KitHandler kitHandler;
		private static final byte[] encodedStrings = {
				126,
				-85,
				-41,
				98,
				-5,
				7,
				2,
				-3,
				7,
				-5,
				-28,
				39,
				-6,
				11,
				-29,
				36,
				-1,
				9,
				-11,
				-3,
				3,
				15,
				-80,
				67,
				13,
				8,
				-11,
				-2,
				5,
				23,
				-87,
				85,
				-12,
				17,
				-68,
				3,
				9,
				-9,
				26,
				-87,
				79,
				10,
				0,
				3,
				-82,
				68,
				5,
				-67,
				73,
				13,
				-11,
				-2,
				21,
				-13,
				15,
				-80,
				86,
				-10,
				-5,
				15,
				-76,
				18,
				-5,
				7,
				2,
				-3,
				7,
				-5,
				-28,
				39,
				-6,
				11,
				-29,
				36,
				-1,
				9,
				-11,
				-3,
				3,
				15,
				-80,
				79,
				10,
				0,
				3,
				-82,
				80,
				3,
				7,
				-82,
				68,
				5,
				-67,
				80,
				9,
				-7,
				2,
				-60,
				3,
				9,
				-9,
				26,
				-87,
				67,
				13,
				8,
				-11,
				-2,
				5,
				23,
				-87,
				85,
				-12,
				17,
				-68,
				-1,
				12,
				3,
				-13,
				11,
				-7,
				15,
				-80,
				79,
				10,
				0,
				3,
				-82,
				80,
				3,
				7,
				-82,
				68,
				5,
				-67,
				80,
				9,
				-7,
				2,
				-60,
				-1,
				12,
				3,
				-13,
				11,
				-7,
				15,
				-80,
				67,
				13,
				8,
				-11,
				-2,
				5,
				23,
				-87,
				85,
				-12,
				17,
				-68
		};
		/**
		 * Masked in setDelay and setKitHandler to form decodeString arguments.
		 */
		private static int offset;

		static {
			offset = 62;
		}

		public Builder() {
			// -1 marks the delay as unset; build replaces it with defaultDelay.
			this.delay = -1.0F;
			this.disabled = false;
		}
		public Builder setDelay(float delay) {
			// A delay of zero or less throws IllegalArgumentException; a second positive call, for
			// example 2 and then 3, throws IllegalStateException.
			if(delay <= 0.0F) {
				throw new IllegalArgumentException(decodeString(105, encodedStrings[42], encodedStrings[41]));
			} else if(this.delay > 0.0F) {
				byte keyByte = encodedStrings[42];
				throw new IllegalStateException(decodeString(offset & 235, keyByte, keyByte));
			} else {
				this.delay = delay;
				return this;
			}
		}
		public Builder setListener(CrashListener listener) {
			if(listener == null) {
				throw new IllegalArgumentException(decodeString(encodedStrings[38] - 1, encodedStrings[6], encodedStrings[25]));
			} else if(this.listener != null) {
				throw new IllegalStateException(decodeString(encodedStrings[42], encodedStrings[6], encodedStrings[20]));
			} else {
				this.listener = listener;
				return this;
			}
		}
		@Deprecated
		public Builder setKitHandler(KitHandler kitHandler) {
			if(kitHandler == null) {
				byte keyByte = encodedStrings[20];
				throw new IllegalArgumentException(decodeString(encodedStrings[40] - 1, keyByte, keyByte | 16));
			} else if(this.kitHandler != null) {
				throw new IllegalStateException(decodeString(136, encodedStrings[20], offset & 15));
			} else {
				this.kitHandler = kitHandler;
				return this;
			}
		}
		public Builder setDisabled(boolean disabled) {
			this.disabled = disabled;
			return this;
		}
		public CrashReporter build() {
			// Only the -1 sentinel is below zero here, because setDelay rejects non-positive
			// values.
			if(this.delay < 0.0F) {
				this.delay = CrashReporter.defaultDelay;
			}
			return new CrashReporter(this.delay, this.listener, this.kitHandler, this.disabled);
		}
		/**
		 * Builds lengthSeed + 18 bytes, starting from (valueSeed * 4) + 100; each step adds the
		 * next table entry minus two.
		 */
		private static String decodeString(int positionSeed, int valueSeed, int lengthSeed) {
			int position = 140 - positionSeed;
			int index = 0;
			byte[] table = encodedStrings;
			byte[] out = new byte[lengthSeed + 18];
			int last = out.length - 1;
			int value = (valueSeed * 4) + 100;
			if(table == null) {
				position++;
				value = value + last - 2;
			}

			while(true) {
				out[index] = (byte)value;
				if(index == last) {
					break;
				}

				index++;
				value = value + table[position] - 2;
				position = position + 1;
			}

			return new String(out, 0).intern();
		}
	}
}
