/*
 * Receives session settings and events, writes accepted events through a SessionSender, and
 * uploads pending files on a fixed-rate schedule. submitSession has to run first: it builds the
 * throttled uploader, copies the enable flags and an optional limit filter from the config, and
 * starts polling with no initial delay. submitEvent drops events whose type is disabled or that
 * the filter accepts, writes the rest and then calls release so polling is running. flush sends
 * pending files in batches until none remain or the uploader refuses, and initialize cancels the
 * polling task.
 */
package com.norritro.agent;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

class SessionController implements EventSink {
    /**
     * Holds the fixed-rate polling future; scheduleUpload creates a task only while this is null,
     * and initialize clears it.
     */
    private final AtomicReference<ScheduledFuture<?>> pendingTask = new AtomicReference<>();
    private final ScheduledExecutorService executor;
    private final HttpClient2 httpClient;
    private final Kit identity;
    private final Context context;
    private final SessionSender sessionSender;
    /**
     * Null until submitSession runs, and flush returns early while it is null.
     */
    BatchPredicate uploader;
    final DeviceInfoSnapshot eventSource;
    DataCollector dataCollector = new DataCollector();
    /**
     * Replaced by a LimitedFilter in submitSession when the config limit is above 1; an event is
     * dropped whenever accepts returns true.
     */
    EventFilter filter = new DefaultFilter();
    /**
     * Both type toggles start true and are overwritten from the config in submitSession.
     */
    boolean answersEnabled = true;
    boolean customEnabled = true;
    /**
     * UNSET (-1) means no session config has arrived yet, so release schedules nothing until
     * submitSession sets a period.
     */
    volatile int pollIntervalSeconds = UNSET;
    static final int UNSET = -1;
    
    private static final byte[] encodedStrings = {2, -120, -113, -100, 16, 5, -3, -1, 17, -9, -3, 5, -7, -71, 84, -11, 4, -8, -69, 66, -1, 18, -14, -1, -68, 70, 3, 3, -7, -69, 82, -3, -3, 0, -76, 79, 7, -17, 13, -82, 69, 17, -17, 13, 7, -89, 34, -13, -1, 1, 1, 3, 5, -9, -1, -68, 69, 17, -17, 9, 6, -84, 84, -2, -17, 2, 8, -2, 5, -7, -71, 5, 10, -18, 1, 10, -7, -1, 50, -2, 1, -5, -2, -77, 69, 17, -17, 9, 6, -84, 84, -2, -17, 2, 8, -2, 5, -7, -71, 19, 0, -15, 8, 3, 4, -84, 84, -5, -79, 83, -14, 9, -10, -68, 66, -1, 19, -17, 5, -72, 79, -9, -70, 5, 63, -68, 70, 3, 3, -7, 14, 27, 8, 3, -7, -1, -68, 84, -5, -79, 83, -14, 9, -10, -68, 66, -1, 19, -17, 5, -72, 79, -9, -70, 65, 13, -13, 11, 13, -5, -11, -6, 16, -83, 70, 3, 3, -7, 14, -83, 84, -5, -79, 83, -14, 13, 4, -17, 13, -56, -26, 45, 5, 4, -18, 13, 1, 30, 13, -11, 2, 7, 0, -3, 5, -7, -71, 84, -11, 4, -8, -56, 53, -1, 18, -14, -1, -68, 82, -3, -3, 0, 3, 7, -17, 13, -82, 66, 3, -2, -2, 20, -2, -14, -69, 78, 1, -79, 69, 17, -17, 9, 6, -1, -83, 65, 17, -13, -69, 67, 18, -3, 0, -13, 9, 6, -8, 13, -89, 66, 3, 4, 5, -7, -71, 71, -2, 9, -9, 13, -17, 19, -15, -1, -54, 50, -2, 1, -5, -2, -77, 69, 17, -17, 9, 6, -1, -83, 84, -2, -17, 2, 8, -2, 5, -7, -71, 68, 5, 10, -18, 1, 10, -7, -1, -68, 13, -13, 83, -8, -2, 7, 0, -7, 5, -7, -71, 69, 17, -17, 9, 6, -58, -26, 9, -13, 1, 10, -7, -1, 24, -2, 7, 0, -7, 5, -7, -71, 70, 3, 3, 8, -15, 13, -13, -1, -68, 69, 17, -17, 9, 6, -58, -26, 49, -17, 9, 6, -84, 83, -18, 12, 3, -4, -3, 5, -7, -71, 69, 9, -13, 1, 10, -7, -1, 18, 9, -10, 5, 5, -7, -71, 65, 11, 0, -76, 70, 3, 3, -7, 14, 27, 8, 3, -7, -1, -68, 84, -5, -79, 83, -16, 5, -3, -1, 17, -9, -7, -69, 84, -11, 4, -8, -69, 66, -1, 18, -14, -1, -68, 70, 3, 3, -7, -69, 82, -3, -3, 0, -76, 79, 7, -17, 13, 27, 8, 3, -7, -1, -68, 84, -5, -79, 82, -3, -3, 0, -76, 70, 3, 3, -7, -69, 79, 7, -17, 13, -68, 34, -13, -1, 1, 1, 3, 5, -9, -1, -68, 69, 17, -17, 9, 6, -1, -83, 84, -2, -17, 2, 8, -2, 5, -7, -71, 68, 5, 10, -18, 1, 10, -7, -1, -68, 13, -13, 83, -8, -2, 7, 0, -7, 5, -7, -71, 69, 17, -17, 9, 6, -58, -26, 27, 8, 3, -7, -1, -68, 84, -5, -79, 87, -5, -9, 11, -15, -69, 69, 17, -17, 9, 6, -58, -26, 83, -14, -2, 12, -1, -10, 15, -8, -2, 7, 0, -7, 5, -7, -71, 70, 3, 3, -7, 14, -83, 83, -14, 9, -10, -68, 66, 3, -2, -2, 20, -2, -14, -69, 87, -18, -69, 68, 11, -1, -71, 77, -84, 89, -20, 15, -84, 75, 3, 1, 8, -87, 84, -12, -3, -69, 84, -19, 17, -11, -2, 15, -84, 69, 9, -10, 12, -1, -6, 5, 6};
    private static int decodeKey = 85;

    public SessionController(Kit kit,
                          Context context,
                          ScheduledExecutorService executor,
                          SessionSender sender,
                          HttpClient2 httpClient,
                          DeviceInfoSnapshot snapshot) {
        this.identity = kit;
        this.context = context;
        this.executor = executor;
        this.sessionSender = sender;
        this.httpClient = httpClient;
        this.eventSource = snapshot;
    }

    @Override
    public void submitSession(SessionConfig config, String sessionId) {
        // The uploader gets the kit, session id, config API key, HTTP client and freshly collected
        // device data, and is then wrapped by ThrottledSender so failed uploads go through its
        // retry gate.
        SessionFileUploader baseSender = new SessionFileUploader(identity, sessionId, config.apiKey, httpClient, dataCollector.collect(context));
        this.uploader = ThrottledSender.create(baseSender);

        sessionSender.setConfig(config);

        answersEnabled = config.answersEnabled;
        // Logs the new flag value, choosing one of two decoded suffixes depending on whether the
        // flag is on.
        AgentInitializer.getLogger().verbose(
            decodeString(encodedStrings[46] - 1, encodedStrings[33], encodedStrings[33] | 0xb1),
            decodeString(encodedStrings[46] + 1, encodedStrings[529], encodedStrings[570] - 1)
                + (answersEnabled
                    ? decodeString(encodedStrings[40], encodedStrings[33], encodedStrings[33] | 0x136)
                    : decodeString(encodedStrings[287], encodedStrings[49], encodedStrings[239]))
        );

        customEnabled = config.customEnabled;
        AgentInitializer.getLogger().verbose(
            decodeString(encodedStrings[46] - 1, encodedStrings[33], encodedStrings[33] | 0xb1),
            decodeString(encodedStrings[344] - 1, encodedStrings[99], decodeKey >>> 1)
                + (customEnabled
                    ? decodeString(encodedStrings[40], encodedStrings[33], encodedStrings[33] | 0x136)
                    : decodeString(encodedStrings[287], encodedStrings[49], encodedStrings[239]))
        );

        // A limit of 0 or 1 keeps the current filter, so only values of 2 or more install
        // LimitedFilter.
        if (config.filterLimit > 1) {
            AgentInitializer.getLogger().verbose(
                decodeString(encodedStrings[46] - 1, encodedStrings[33], encodedStrings[33] | 0xb1),
                decodeString(37, encodedStrings[529], decodeKey << 2));
            filter = new LimitedFilter(config.filterLimit);
        }

        // Stored before scheduling so later release calls reuse the same period; if a polling task
        // is already stored, scheduleUpload does nothing and a new period applies only after
        // initialize clears the slot.
        pollIntervalSeconds = config.pollIntervalSeconds;
        scheduleUpload(0L, pollIntervalSeconds);
    }

    @Override
    public void submitEvent(Event.EventProvider provider) {
        // Each event is built from the shared device snapshot before any check runs.
        Event event = provider.createEvent(eventSource);

        // The type checks come first, so an event of a disabled type is logged and dropped without
        // ever reaching the filter.
        if (!answersEnabled && Event.EventTypes.ANSWERS.equals(event.type)) {
            AgentInitializer.getLogger().verbose(
                decodeString(encodedStrings[46] - 1, encodedStrings[33], encodedStrings[33] | 0xb1),
                decodeString(encodedStrings[46] + 1, encodedStrings[46] + 1 | 8, 261) + event
            );
            return;
        }

        if (!customEnabled && Event.EventTypes.CUSTOM.equals(event.type)) {
            AgentInitializer.getLogger().verbose(
                decodeString(encodedStrings[46] - 1, encodedStrings[33], encodedStrings[33] | 0xb1),
                decodeString(encodedStrings[344] - 1, encodedStrings[344] - 2, 444) + event
            );
            return;
        }

        // A true result means drop, the reverse of what the method name suggests.
        if (filter.accepts(event)) {
            AgentInitializer.getLogger().verbose(
                decodeString(encodedStrings[46] - 1, encodedStrings[33], encodedStrings[33] | 0xb1),
                decodeString(encodedStrings[78] + 1, encodedStrings[21], 316) + event
            );
            return;
        }

        // A write failure is logged together with the event, and the method still goes on to
        // release.
        try {
            sessionSender.writeEvent(event);
        } catch (IOException e) {
            AgentInitializer.getLogger().error(
                decodeString(encodedStrings[46] - 1, encodedStrings[33], encodedStrings[33] | 0xb1),
                decodeString(38, encodedStrings[4], encodedStrings[4] | 0x1e1) + event, e
            );
        }

        // After a queued event, make sure polling runs, using the configured period as both the
        // first delay and the repeat interval.
        release();
    }

    @Override
    public void release() {
        // Before any session config there is no period, so nothing is scheduled.
        if (pollIntervalSeconds != UNSET) {
            scheduleUpload(pollIntervalSeconds, pollIntervalSeconds);
        }
    }

    @Override
    public void flush() {
        int uploadedCount = 0;

        // No uploader means no session has been submitted yet, so there is nothing to send with.
        if (uploader == null) {
            Closeables.log(context, decodeString(encodedStrings[109], -encodedStrings[312], 526));
            return;
        }

        Closeables.log(context, decodeString(encodedStrings[78] + 1, encodedStrings[72], 361));
        List<File> pendingFiles = sessionSender.getPendingFiles();

        try {
            // Each pass uploads the whole current list as one batch; on success those files are
            // deleted and the list is fetched again, so files written during the upload are picked
            // up. For example, 3 files accepted and then 2 refused ends with uploadedCount 3 and
            // the 2 files left for later.
            while (pendingFiles.size() > 0) {
                Closeables.log(context, String.format(Locale.US, 
                    decodeString(encodedStrings[154], -encodedStrings[180], -encodedStrings[180] | 0x45),
                    pendingFiles.size()));

                if (uploader.accepts(pendingFiles)) {
                    uploadedCount += pendingFiles.size();
                    sessionSender.deleteFiles(pendingFiles);
                } else {
                    break;
                }

                pendingFiles = sessionSender.getPendingFiles();
            }
        } catch (Exception e) {
            Closeables.log(context, decodeString(38, encodedStrings[181] - 1, encodedStrings[181] - 1 | 0x53) + e.getMessage(), e);
        }

        // markEmpty runs only when nothing was uploaded in this call, either because the list
        // started empty or because the first batch was refused.
        if (uploadedCount == 0) {
            sessionSender.markEmpty();
        }
    }

    @Override
    public void initialize() {
        // Cancels without interrupting a run already in progress, then empties the slot so a later
        // scheduleUpload can start a new task.
        if (pendingTask.get() != null) {
            Closeables.log(context, decodeString(encodedStrings[46] + 1, -encodedStrings[119], 183));
            pendingTask.get().cancel(false);
            pendingTask.set(null);
        }
    }

    @Override
    public void close() {
        sessionSender.onClose();
    }

    @Override
    public boolean isReady() {
        // An IOException from the sender is logged and treated as not ready.
        try {
            return sessionSender.isPending();
        } catch (IOException e) {
            Closeables.log(context, decodeString(38, encodedStrings[21], 420), e);
        }
        return false;
    }

    void scheduleUpload(long delay, long interval) {
        // A new StartupTask2 is scheduled only when no task is stored; delay and interval are both
        // in seconds.
        if (pendingTask.get() == null) {
            StartupTask2 task = new StartupTask2(context, this);
            Closeables.log(context, 
                decodeString(encodedStrings[78] + 1, 36, encodedStrings[33]) + interval + 
                decodeString(encodedStrings[33], encodedStrings[49], encodedStrings[49] | 0x206));
            try {
                pendingTask.set(executor.scheduleAtFixedRate(task, delay, interval, TimeUnit.SECONDS));
            } catch (RejectedExecutionException e) {
                Closeables.log(context, decodeString(38, 37, 377), e);
            }
        }
    }

    // Unified helper for string decoding
    private static String decodeString(int offsetIndex, int offsetChar, int mode) {
        // The first code is offsetIndex + 32, the length is offsetChar + 7, and steps are read
        // from index mode + 4 onward, so offsetChar 0 gives seven characters from the six bytes at
        // mode + 4 through mode + 9.
        int k = offsetIndex + 32;
        byte[] src = encodedStrings;
        int idx = -1;
        int length = offsetChar + 7;
        int startMapping = mode + 4;
        byte[] res = new byte[length];
        int lastIdx = length - 1;

        if (src == null) {
            k = k + startMapping;
            startMapping++;
        }

        while (true) {
            idx++;
            res[idx] = (byte) k;
            if (idx == lastIdx) break;
            
            k = k + src[startMapping];
            startMapping++;
        }
        // Each byte becomes one char with a high byte of 0, and the interned copy is returned.
        return new String(res, 0).intern();
    }
}
