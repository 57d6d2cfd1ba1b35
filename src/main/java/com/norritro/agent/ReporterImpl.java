package com.norritro.agent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ef;

import java.util.List;
import java.util.Map;

/**
 * The worker's reporter: it stores hits in an EventDatabase and sends them when asked. While the
 * store holds hits, a dispatch is scheduled for DISPATCH_PERIOD_MILLIS later.
 */
class ReporterImpl implements Reporter2, ToggleListener2 {
    static final long DISPATCH_PERIOD_MILLIS = 30 * 60 * 1000L;

    private final Context context;
    private final EventDatabase store;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dispatchTask = new Runnable() {
        @Override
        public void run() {
            AnalyticsManager.getInstance(context).dispatch();
        }
    };

    ReporterImpl(Context context, AgentWorker worker) {
        this.context = context.getApplicationContext();
        this.store = new EventDatabase(this, this.context);
    }

    /** Schedules the hits left from an earlier run. */
    @Override
    public void flush() {
        onToggled(store.countEvents() == 0);
    }

    /** Drops all stored hits. */
    @Override
    public void pause() {
        store.setSessionTimeout(0);
    }

    @Override
    public void report(Map<String, String> params, long time, String label, List<ef> entries) {
        store.sendHit(params, time, label, entries);
    }

    /** Sends a batch. */
    @Override
    public void resume() {
        store.close();
    }

    /** Sends a batch. */
    @Override
    public void start() {
        store.close();
    }

    @Override
    public void onToggled(boolean empty) {
        handler.removeCallbacks(dispatchTask);
        if (!empty) {
            handler.postDelayed(dispatchTask, DISPATCH_PERIOD_MILLIS);
        }
    }
}
