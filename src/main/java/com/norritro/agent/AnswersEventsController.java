/*
 * Routes custom events, activity lifecycle events, crash notes and session starts into a
 * FilesManager that stores and sends them. create builds every collaborator and hands the same
 * scheduled executor to both the FilesManager and the DelayedRunner. start must run first: it
 * starts the FilesManager, hooks activity callbacks through a LifecycleListener, subscribes this
 * object for ticks and may record a session start; stop unhooks the callbacks and flushes. Log
 * tags and messages are rebuilt at run time by decodeString from the byte table.
 */
package com.norritro.agent;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Implements DelayedRunner.Listener so the runner it is given can call onTick on it.
 */
class AnswersEventsController implements DelayedRunner.Listener {
    static final String ANSWERS_HANDLER_NAME = "Answers Events Handler";
    static final String ON_CRASH_MESSAGE = "onCrash called from main thread!!!";
    /**
     * One hour in milliseconds; isWithinTimeout compares elapsed time against it.
     */
    static final long SESSION_TIMEOUT_MS = 3600000;
    /**
     * Source table for decodeString, which reads a run of it starting at an offset taken from its
     * arguments, so entries must keep their order and values.
     */
    private static final byte[] ENCODED_BYTES = {63, -72, -121, 61, -33, 10, 2, 4, 3, 70, -74, 5, 5, 3, 4, -20, 24, -7, 9, 71, -67, -15, 19, -7, -4, 60, 28, -33, 10, 2, 4, 3, 70, -78, 0, 15, 3, 1, 1, -1, -3, 11, 3, 70, -67, -15, 19, -7, -4, 60, 28, -36, -7, 4, 13, 74, -67, -15, 19, -7, -4, 3, 85, -85, 17, 5, -7, 80, -63, -13, 2, 82, -71, -8, 85, -64, 3, 0, -6, 6, -9, 5, -4, 9, 12, 1, 3, -33, 10, 2, 4, 3, 70, -65, -13, 19, -16, 13, -33, 10, 2, 4, 3, 70, -71, -3, -3, 1, 21, -9, 2, -43, -3, -2, 20, -11, 1, 3, 45, -45, 19, -16, 13, 74, -65, 4, -9, 2, 9, 3, 70, -68, -10, 5, 4, 79, -75, 14, -6, -3, 80, -82, 14, -8, 15, 6, -1, 69, 2, 2, -43, -3, -2, 20, -11, 1, 85, -35, -47, 19, -7, -4, 3, 85, -38, -23, -11, 12, -6, 9, -11, -33, 10, 2, 4, 3, 70, -65, -16, 4, 1, 7, 4, 79, -67, -15, 19, -7, -4, 60, 28};
    private static int ENCODING_KEY = 201;
    final FilesManager filesManager;
    final ActivityLifecycleMonitor lifecycleManager;
    /**
     * Timestamp given to create; start compares it with the current clock to decide whether to
     * send a session start.
     */
    private final long lastSessionMillis;
    final DelayedRunner listenerRegistry;
    final Settings settings;

    /**
     * j becomes lastSessionMillis, while str and str2 go to DeviceInfoFactory, which puts them
     * into the last two fields of each snapshot.
     */
    public static AnswersEventsController create(Kit kit, Context context, Keys infoProvider, String str, String str2, long j) {
        DeviceInfoFactory deviceInfoFactory = new DeviceInfoFactory(context, infoProvider, str, str2);
        FileStore cacheDirProvider = new FileStore(context, new CacheDirProvider(kit));
        HttpClientImpl httpClientImpl = new HttpClientImpl(AgentInitializer.getLogger());
        ActivityLifecycleMonitor activityLifecycleMonitor = new ActivityLifecycleMonitor(context);
        // The executor's name is built by decodeString rather than held as a literal.
        ScheduledExecutorService create = ExecutorFactory.create(decodeString(ENCODED_BYTES[118] + 1, 145, ENCODED_BYTES[35]));
        return new AnswersEventsController(new FilesManager(kit, context, cacheDirProvider, deviceInfoFactory, httpClientImpl, create), activityLifecycleMonitor, new DelayedRunner(create), Settings.create(context), j);
    }

    AnswersEventsController(FilesManager filesManager, ActivityLifecycleMonitor lifecycleManager, DelayedRunner listenerRegistry, Settings settings, long lastSessionMillis) {
        this.filesManager = filesManager;
        this.lifecycleManager = lifecycleManager;
        this.listenerRegistry = listenerRegistry;
        this.settings = settings;
        this.lastSessionMillis = lastSessionMillis;
    }

    /**
     * Order matters here: the FilesManager is started before anything can submit to it, and the
     * tick listener is added before any session work begins. markSessionStarted runs only after
     * the start event is submitted.
     */
    public void start() {
        this.filesManager.start();
        this.lifecycleManager.register(new LifecycleListener(this, this.listenerRegistry));
        this.listenerRegistry.addListener(this);
        if (shouldStartSession(this.lastSessionMillis)) {
            sendSessionStart();
            this.settings.markSessionStarted();
        }
    }

    /**
     * The tick listener added in start stays registered; only lifecycle callbacks are removed
     * before pending data is flushed.
     */
    public void stop() {
        this.lifecycleManager.unregister();
        this.filesManager.flush();
    }

    /**
     * Logs the token, then wraps it with Event.create and queues it like any other event.
     */
    public void onEvent(Token token) {
        AgentInitializer.getLogger().verbose(decodeString(ENCODED_BYTES[118] + 1, 106, ENCODED_BYTES[34]), decodeString(0 - ENCODED_BYTES[157], 166, ENCODED_BYTES[137]) + token);
        this.filesManager.submitEvent(Event.create(token));
    }

    public void onEvent(EventBuilder event) {
        Logger2 logger = AgentInitializer.getLogger();
        String ANSWERS_HANDLER_NAME = decodeString(ENCODED_BYTES[118] + 1, 106, ENCODED_BYTES[34]);
        int i = 0 - ENCODED_BYTES[157];
        logger.verbose(ANSWERS_HANDLER_NAME, decodeString(i, ENCODED_BYTES[108] + 1, ENCODED_BYTES[108] + 1 - 4) + event);
        this.filesManager.submitEvent(Event.create(event));
    }

    /**
     * Throws IllegalStateException on the main thread, so callers must use a background thread. A
     * thread without a Looper gets null from myLooper, which never equals the main looper, so it
     * is allowed.
     */
    public void logCrash(String description) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(decodeString(ENCODED_BYTES[34], 112 | ENCODED_BYTES[34], ENCODED_BYTES[26] - 1));
        }
        AgentInitializer.getLogger().verbose(decodeString(ENCODED_BYTES[118] + 1, 106, ENCODED_BYTES[34]), decodeString(0 - ENCODED_BYTES[157], ENCODED_BYTES[71], ENCODED_BYTES[11]));
        // Crashes take a separate submitCrash path instead of submitEvent.
        this.filesManager.submitCrash(Event.create(description));
    }

    public void onCrash(String sessionId) {
    }

    /**
     * Does not update Settings itself; start calls markSessionStarted after this.
     */
    public void sendSessionStart() {
        AgentInitializer.getLogger().verbose(decodeString(ENCODED_BYTES[118] + 1, 106, ENCODED_BYTES[34]), decodeString(0 - ENCODED_BYTES[157], 93, ENCODED_BYTES[181]));
        this.filesManager.submitSessionStart(Event.create());
    }

    /**
     * The log line names the event type only; the Activity goes into the Event.
     */
    public void onActivityEvent(Activity activity, Event.Type type) {
        AgentInitializer.getLogger().verbose(decodeString(ENCODED_BYTES[118] + 1, 106, ENCODED_BYTES[34]), decodeString(0 - ENCODED_BYTES[157], ENCODED_BYTES[39], ENCODED_BYTES[64]) + type.name());
        this.filesManager.submitEvent(Event.create(type, activity));
    }

    /**
     * Called by the DelayedRunner; each tick is passed on to FilesManager.tick.
     */
    @Override
    public void onTick() {
        AgentInitializer.getLogger().verbose(decodeString(ENCODED_BYTES[118] + 1, 106, ENCODED_BYTES[34]), decodeString(41, 46, 30));
        this.filesManager.tick();
    }

    public void recordSession(SessionConfig sessionConfig, String str) {
        // The config's enabled flag switches the runner, so turning it off stops onTick calls
        // while the config still reaches the FilesManager.
        this.listenerRegistry.setEnabled(sessionConfig.enabled);
        this.filesManager.submitSession(sessionConfig, str);
    }

    /**
     * True only when Settings reports no active session and the timestamp is less than an hour
     * old. Example: 1,800,000 ms ago with no active session gives true; 7,200,000 ms ago gives
     * false.
     */
    boolean shouldStartSession(long sessionStartTimeMs) {
        return !this.settings.isSessionActive() && isWithinTimeout(sessionStartTimeMs);
    }

    boolean isWithinTimeout(long sessionStartTimeMs) {
        // The comparison is strict, so exactly 3,600,000 ms counts as expired. A timestamp in the
        // future gives a negative difference and counts as within.
        return System.currentTimeMillis() - sessionStartTimeMs < SESSION_TIMEOUT_MS;
    }

    /**
     * Builds i3 + 7 bytes: the first is 111 - i, and each later byte is the previous one minus
     * ENCODED_BYTES[i2 + 5 + k] plus 2. The String(byte[], int) constructor with high byte 0 maps
     * each byte straight to one char. The table must hold index i2 + i3 + 10, or the read throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int i, int i2, int i3) {
        byte[] bArr = ENCODED_BYTES;
        byte[] bArr2 = new byte[(i3 + 7)];
        int i4 = i2 + 4;
        int i5 = 0;
        int i6 = 111 - i;
        while (true) {
            int i7 = i6;
            int i8 = i5;
            i5 = i8 + 1;
            bArr2[i8] = (byte) i7;
            if (i5 == bArr2.length) {
                return new String(bArr2, 0).intern();
            }
            i4++;
            i6 = (i7 + (-bArr[i4])) + 2;
        }
    }
}
