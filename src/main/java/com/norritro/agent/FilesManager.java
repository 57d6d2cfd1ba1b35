package com.norritro.agent;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs the analytics events' sink on its executor: built at start (SessionController over a
 * SessionSender and a GzipFileQueue), then fed events, the session settings and flushes.
 */
class FilesManager {
    static final String WORKING_FILE = "session_analytics.tap";
    static final String TO_SEND_DIR = "session_analytics_to_send";
    private static final String TAG = "AgentEvents";

    private final Kit kit;
    private final Context context;
    private final FileStore fileStore;
    private final DeviceInfoFactory deviceInfoFactory;
    private final HttpClient2 httpClient;
    private final ScheduledExecutorService executor;
    volatile EventSink sink = new NoOpReporter();

    FilesManager(Kit kit, Context context, FileStore fileStore, DeviceInfoFactory deviceInfoFactory, HttpClient2 httpClient,
            ScheduledExecutorService executor) {
        this.kit = kit;
        this.context = context;
        this.fileStore = fileStore;
        this.deviceInfoFactory = deviceInfoFactory;
        this.httpClient = httpClient;
        this.executor = executor;
    }

    void start() {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    GzipFileQueue queue = new GzipFileQueue(context, fileStore.getDirectory(), WORKING_FILE, TO_SEND_DIR);
                    SessionSender sender = new SessionSender(context, new Dispatcher(), new SystemClock2(), queue);
                    sink = new SessionController(kit, context, executor, sender, httpClient, deviceInfoFactory.create());
                } catch (Exception e) {
                    AgentInitializer.getLogger().error(TAG, "Could not open the event files", e);
                }
            }
        });
    }

    void submitEvent(final Event.EventProvider event) {
        run(new Runnable() {
            @Override
            public void run() {
                sink.submitEvent(event);
            }
        });
    }

    /** Waits until the crash event is written: the process may end right after. */
    void submitCrash(final Event.EventProvider event) {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    sink.submitEvent(event);
                    sink.flush();
                }
            }).get();
        } catch (Exception e) {
            AgentInitializer.getLogger().error(TAG, "Could not record the crash event", e);
        }
    }

    void submitSessionStart(Event.EventProvider event) {
        submitEvent(event);
    }

    void submitSession(final SessionConfig config, final String endpoint) {
        run(new Runnable() {
            @Override
            public void run() {
                sink.submitSession(config, endpoint);
            }
        });
    }

    void flush() {
        run(new Runnable() {
            @Override
            public void run() {
                sink.flush();
            }
        });
    }

    /** The app went to the background a while ago: send what is queued. */
    void tick() {
        flush();
    }

    private void run(Runnable task) {
        try {
            executor.submit(task);
        } catch (Exception e) {
            AgentInitializer.getLogger().error(TAG, "Could not queue event work", e);
        }
    }
}
