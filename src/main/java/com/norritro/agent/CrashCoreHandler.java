package com.norritro.agent;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The crash core's uncaught-exception handler. Crashes, logged exceptions, log lines, custom keys
 * and user fields of the running session go, as protobuf records, into the session's open file
 * under the reports directory; a fatal crash finishes it into a report file, and prepare()
 * finishes the files that earlier runs left open.
 */
class CrashCoreHandler implements Thread.UncaughtExceptionHandler, ConnectivityState {
    static final String OPEN_SUFFIX = ".cls_temp";
    static final String REPORT_SUFFIX = ".cls";
    static final String LOG_SUFFIX = ".log";
    private static final String TAG = CrashReporter.crashlyticsCoreName;
    private static final String TYPE_CRASH = "crash";
    private static final String TYPE_ERROR = "error";

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final GS_TaskExecutorPlaceholder executor;
    private final Keys keys;
    private final Labeled session;
    private final Storage storage;
    private final CrashReporter reporter;
    private final AtomicBoolean handlingCrash = new AtomicBoolean(false);

    private String sessionId;
    private LogStore logStore;
    private int loggedExceptions;
    private volatile String userId;
    private volatile String userEmail;
    private volatile String userName;
    private volatile Map<String, String> customKeys = Collections.emptyMap();

    CrashCoreHandler(Thread.UncaughtExceptionHandler defaultHandler, GS_TaskExecutorPlaceholder executor, Keys keys,
            Labeled session, Storage storage, CrashReporter reporter) {
        this.defaultHandler = defaultHandler;
        this.executor = executor;
        this.keys = keys;
        this.session = session;
        this.storage = storage;
        this.reporter = reporter;
    }

    void start() {
        executor.executeBlocking(new Callable<Void>() {
            @Override
            public Void call() {
                openSession();
                return null;
            }
        });
    }

    private void openSession() {
        sessionId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        StreamLimits limits = CrashReporter.getCurrentSettings();
        int logSize = limits != null ? limits.logBufferSize : 64000;
        logStore = new TextLogFile(new File(reporter.getCrashMarkerDir(), sessionId + LOG_SUFFIX), logSize);
        loggedExceptions = 0;
    }

    @Override
    public boolean isConnected() {
        return handlingCrash.get();
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable error) {
        handlingCrash.set(true);
        try {
            executor.executeBlocking(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    writeFatal(thread, error);
                    return null;
                }
            });
        } catch (Exception e) {
            AgentInitializer.getLogger().error(TAG, "Could not write the crash", e);
        } finally {
            try {
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, error);
                }
            } finally {
                handlingCrash.set(false);
            }
        }
    }

    private void writeFatal(Thread thread, Throwable error) throws IOException {
        long time = System.currentTimeMillis() / 1000;
        CrashReporter.logInfoEvent(sessionId);
        Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
        List<Thread> others = new ArrayList<Thread>();
        List<StackTraceElement[]> stacks = new ArrayList<StackTraceElement[]>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : all.entrySet()) {
            if (entry.getKey() != thread) {
                others.add(entry.getKey());
                stacks.add(entry.getValue());
            }
        }
        writeEvent(time, TYPE_CRASH, error, thread, others.toArray(new Thread[0]), stacks);
        reporter.saveMarker();
        finish(new File(reporter.getCrashMarkerDir(), sessionId + OPEN_SUFFIX));
        logStore.delete();
        openSession();
    }

    void recordException(final Thread thread, final Throwable error) {
        final long time = System.currentTimeMillis() / 1000;
        executor.submitRunnable(new Runnable() {
            @Override
            public void run() {
                StreamLimits limits = CrashReporter.getCurrentSettings();
                int max = limits != null ? limits.maxCustomExceptionEvents : 8;
                if (loggedExceptions >= max) {
                    AgentInitializer.getLogger().verbose(TAG, "Logged exception limit reached");
                    return;
                }
                try {
                    writeEvent(time, TYPE_ERROR, error, thread, new Thread[0], new ArrayList<StackTraceElement[]>());
                    loggedExceptions++;
                } catch (Exception e) {
                    AgentInitializer.getLogger().error(TAG, "Could not write the logged exception", e);
                }
            }
        });
    }

    private void writeEvent(long time, String type, Throwable error, Thread thread, Thread[] others,
            List<StackTraceElement[]> stacks) throws IOException {
        File file = new File(reporter.getCrashMarkerDir(), sessionId + OPEN_SUFFIX);
        boolean fresh = !file.exists();
        OutputStream output = new FileOutputStream(file, true);
        try {
            ProtoWriter writer = ProtoWriter.newInstance(output);
            if (fresh) {
                writeHeader(writer, time);
            }
            ReportEncoder.writeStringTriple(writer, reporter.getStoredUserId(), reporter.getStoredUserName(),
                    reporter.getStoredUserEmail());
            Context context = reporter.getContext();
            ReportEncoder.writeEvent(writer, time, type, error, thread, error.getStackTrace(), others, stacks,
                    new HashMap<String, String>(customKeys), new SessionTracker(logStore), null,
                    context.getResources().getConfiguration().orientation, sessionId, keys.getBuildId(),
                    batteryLevel(context), 0, false, ramUsed(), diskUsed());
            writer.flush();
        } finally {
            Closeables.closeSafely(output, "Could not close the session file");
        }
    }

    private void writeHeader(ProtoWriter writer, long time) throws IOException {
        ReportEncoder.writeEntry(writer, sessionId, "agent/" + reporter.getVersion(), time);
        ReportEncoder.writeAppInfo(writer, sessionId, reporter.getVersionCode(), reporter.getVersionName(),
                reporter.getPackageName(), keys.getBuildId(), 1, session.getLabel());
        ReportEncoder.writeOsInfo(writer, new File("/system/xbin/su").exists());
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        ReportEncoder.writeDeviceInfo(writer, Build.CPU_ABI, 0, Build.MODEL, Runtime.getRuntime().availableProcessors(),
                Runtime.getRuntime().maxMemory(), stat.getBlockCountLong() * stat.getBlockSizeLong(),
                keys.isEmulator().booleanValue(), keys.isEnabled() ? keys.getKeys() : new HashMap<Keys.Key, String>(),
                0, Build.MANUFACTURER, Build.PRODUCT);
    }

    private static float batteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0f;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? 0f : level / (float) scale;
    }

    private static long ramUsed() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    private static long diskUsed() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (stat.getBlockCountLong() - stat.getAvailableBlocksLong()) * stat.getBlockSizeLong();
    }

    void writeLog(final long timestamp, final String message) {
        executor.submitRunnable(new Runnable() {
            @Override
            public void run() {
                logStore.append(timestamp, message);
            }
        });
    }

    void updateUserInfo(String userId, String userEmail, String userName) {
        this.userId = userId;
        this.userEmail = userEmail;
        this.userName = userName;
    }

    void updateCustomKeys(Map<String, String> keys) {
        this.customKeys = new HashMap<String, String>(keys);
    }

    /** Waits until the file work queued so far is done. */
    void flush() {
        executor.executeBlocking(new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });
    }

    /** Finishes the files earlier runs left open into report files, and the provider's report. */
    void prepare() {
        executor.executeBlocking(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                File dir = reporter.getCrashMarkerDir();
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        if (name.startsWith(sessionId)) {
                            continue;
                        }
                        if (name.endsWith(OPEN_SUFFIX)) {
                            finish(file);
                        } else if (name.endsWith(LOG_SUFFIX)) {
                            file.delete();
                        }
                    }
                }
                CrashReport report = reporter.getSettingsData();
                if (report != null) {
                    writeProviderReport(dir, report);
                }
                return null;
            }
        });
    }

    private void writeProviderReport(File dir, CrashReport report) throws IOException {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        File open = new File(dir, id + OPEN_SUFFIX);
        OutputStream output = new FileOutputStream(open);
        try {
            ProtoWriter writer = ProtoWriter.newInstance(output);
            CrashReportBuilder.writeReport(report, new SessionTracker(logStore), new HashMap<String, String>(customKeys), writer);
            writer.flush();
        } finally {
            Closeables.closeSafely(output, "Could not close the report file");
        }
        finish(open);
    }

    private static void finish(File open) {
        if (!open.exists()) {
            return;
        }
        String name = open.getName();
        File report = new File(open.getParentFile(), name.substring(0, name.length() - OPEN_SUFFIX.length()) + REPORT_SUFFIX);
        if (!open.renameTo(report)) {
            AgentInitializer.getLogger().warn(TAG, "Could not finish " + open);
        }
    }
}
