/*
 * Keeps advertising info fresh on one low-priority background thread. The thread fetches through a
 * Fetcher, stores the result in the volatile provider field and then sleeps pollTimeout (900000
 * ms, 15 minutes) before fetching again. getInstance builds the shared instance and starts that
 * thread exactly once. Readers call getData or isAvailable, which first run pollIfDue: once
 * pollInterval has passed since the last wake-up, it interrupts the sleeping thread so a fetch
 * happens at once. They then read provider, which the thread overwrites after every fetch, even
 * with null when a fetch fails.
 */
package com.norritro.agent;

import android.content.Context;

class ConfigPoller {
    private volatile long lastPollTime;
    private volatile long pollTimeout = ((long) 900000);
    private volatile long pollInterval = ((long) 30000);
    private volatile boolean stopped = false;
    private Fetcher fetcher = new DefaultFetcher(this);
    final Context context;
    private final Clock2 clock;
    /**
     * Latest fetch result. Only the worker thread writes it, and any caller may read it; volatile
     * makes each new value visible to readers.
     */
    private volatile AdvertisingIdHelper.AdvertisingInfo provider;
    private final Thread worker;
    private static volatile ConfigPoller instance;
    private static Object instanceLock = new Object();
    private static final byte[] encodedBytes = {51, 113, -128, 87, -8, -8, -1, 10, -81, 72, 4, 5, -16, 12, -1, 2, -6, 3, -16, -2, -69, 72, 4, -79, 32, 34, 17, -18, 12, 1, -12, 9, -15, 12, -47, 28, 18, -20, -18, 30, -4, -1, -8, 12, -83, 83, -13, 9, -14, -5, 2, -42, -28, 66, 11, -2, 5, -12, 4, 6, -13, 4, -8};
    private static int decodeSeed = 131;

    public interface Fetcher {
        AdvertisingIdHelper.AdvertisingInfo fetch();
    }

    private ConfigPoller(Context context) {
        this(context, null, SystemClock3.getInstance());
    }

    /**
     * A null context is stored as null rather than dereferenced; otherwise the application context
     * is kept. A null fetcher leaves the DefaultFetcher in place. The thread is only created here,
     * and startWorker must run it.
     */
    ConfigPoller(Context context, Fetcher fetcher, Clock2 clock) {
        this.clock = clock;
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        if (fetcher != null) {
            this.fetcher = fetcher;
        }
        this.worker = new Thread(new PollRunnable(this));
    }

    // Wakes the worker from its sleep once pollInterval has passed since the last wake-up.
    private void pollIfDue() {
        // Example: with lastPollTime 60000 and now 100000, the gap is 40000 >= 30000, so the
        // worker is interrupted and lastPollTime moves to the current time. lastPollTime starts at
        // 0, so the first call interrupts as soon as now() reaches pollInterval.
        long now = this.clock.now();
        if (now - this.lastPollTime >= this.pollInterval) {
            stopWorker();
            this.lastPollTime = this.clock.now();
        }
    }

    /**
     * Double-checked locking: the volatile instance is tested without the lock and again under
     * instanceLock, so only one thread constructs and starts the worker. Later calls ignore the
     * context they pass.
     */
    static ConfigPoller getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ConfigPoller(context);
                    instance.startWorker();
                }
            }
        }
        return instance;
    }

    /**
     * Running-sum decoder. out[0] is valueSeed*4+115, and each following byte adds the next table
     * delta plus one, reading from index 4-indexSeed*4. The length is 60-lengthSeed*2, and bytes
     * become chars with a zero high byte.
     */
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        int value = valueSeed * 4 + 115;
        int index = 4 - indexSeed * 4;
        int pos = -1;
        int length = 60 - (lengthSeed * 2);
        byte[] source = encodedBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = value + index++ + 1;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte delta = source[index];
            index++;
            value = value + delta + 1;
        }
    }

    final void pollLoop() {
        // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND, so polling yields to foreground work.
        android.os.Process.setThreadPriority(10);
        while (!this.stopped) {
            try {
                this.provider = this.fetcher.fetch();
                Thread.sleep(this.pollTimeout);
            } catch (InterruptedException e) {
                int i = encodedBytes[29] - 1;
                AppLogger2.warning(decodeString(i, i, i).intern());
            }
        }
    }

    public String getData() {
        pollIfDue();
        AdvertisingIdHelper.AdvertisingInfo info = this.provider;
        // Returns null until a fetch succeeds, and again after any fetch that fails.
        return info == null ? null : info.getAdvertisingId();
    }

    public boolean isAvailable() {
        pollIfDue();
        AdvertisingIdHelper.AdvertisingInfo info = this.provider;
        // Reports true when there is no result yet or the last fetch failed; otherwise returns the
        // limit-tracking flag.
        return info == null ? true : info.isLimitTracking();
    }

    void stopWorker() {
        this.worker.interrupt();
    }

    void startWorker() {
        this.worker.start();
    }
}
