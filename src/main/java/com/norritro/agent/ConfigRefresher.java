package com.norritro.agent;

import android.content.Context;

/**
 * Dispatches stored tag hits: it owns the one EventStore2 and, whenever the store holds hits, the
 * network is there and a dispatch is asked for, queues a flush on the AsyncLogger.
 */
class ConfigRefresher implements ToggleListener2, RefreshScheduler {
    private static ConfigRefresher instance;
    private EventStore2 store;
    private AsyncLogger logger;
    private volatile boolean connected = true;

    static synchronized ConfigRefresher getInstance() {
        if (instance == null) {
            instance = new ConfigRefresher();
        }
        return instance;
    }

    synchronized void init(Context context, AsyncLogger asyncLogger) {
        if (store == null) {
            logger = asyncLogger;
            store = new EventStore2(this, context);
            new ToggleReceiver2(this).register(context.getApplicationContext());
        }
    }

    synchronized LogSink getConfigProvider() {
        return store;
    }

    /** Asks for another flush, as when hits stay unsent after one. */
    void loadConfig() {
        scheduleFlush();
    }

    @Override
    public void onToggled(boolean empty) {
        if (!empty) {
            scheduleFlush();
        }
    }

    @Override
    public void setPolling(boolean connected) {
        this.connected = connected;
        scheduleFlush();
    }

    @Override
    public void scheduleRefresh() {
        scheduleFlush();
    }

    private void scheduleFlush() {
        final LogSink sink = getConfigProvider();
        if (connected && sink != null) {
            logger.enqueue(new Runnable() {
                @Override
                public void run() {
                    sink.flush();
                }
            });
        }
    }
}
