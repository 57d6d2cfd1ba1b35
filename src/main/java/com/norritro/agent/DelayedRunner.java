/*
 * Sends a one-shot tick to registered listeners five seconds after schedule is called, using a
 * shared scheduled executor. schedule queues work only when enabled is true and the scheduled flag
 * is false, and cancel clears that flag and cancels any pending future. The pending future sits in
 * an atomic slot that the fired task empties before notifying listeners. A rejected task is logged
 * through the agent logger instead of being thrown to the caller.
 */
package com.norritro.agent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

class DelayedRunner {
    private static final byte[] encodedStrings = {122, -41, 64, -123, 43, 3, 2, -20, 11, -1, 25, 6, 1, -9, -3, -70, 82, -7, -81, 81, -18, 3, -5, -3, 15, -11, -9, -71, 64, -3, 0, 6, -6, 9, -5, 4, -9, -12, -70, 66, -1, 13, -17, -4, 15, -7, 1};
    private static int LEGACY_LIMIT = 80;

    private final ScheduledExecutorService executor;
    /**
     * Listeners are called in the order they were added, on whichever thread runs the fired task.
     */
    private final List<Listener> listeners = new ArrayList<>();
    private volatile boolean enabled = true;
    private static final int DELAY_MS = 5000;

    /**
     * Shared with DelayedRunnable, which sets it back to null when the task runs.
     */
    final AtomicReference<ScheduledFuture<?>> pendingTask = new AtomicReference<>();

    /**
     * Starts true, so schedule returns early until cancel has reset it.
     */
    boolean scheduled = true;

    public interface Listener {
        void onTick();
    }

    public DelayedRunner(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    final void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onTick();
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void cancel() {
        scheduled = false;
        // getAndSet(null) takes the future out of the slot, so only one caller can cancel a given
        // task; cancel(false) lets a tick that is already running finish.
        ScheduledFuture<?> task = pendingTask.getAndSet(null);
        if (task != null) {
            task.cancel(false);
        }
    }

    public void schedule() {
        // Setting the flag before submitting means a second call returns early even while the
        // first is still inside executor.schedule.
        if (!enabled || scheduled) {
            return;
        }
        scheduled = true;

        try {
            // The executor call runs before compareAndSet, so the task is queued even when the
            // slot already holds a future and the new one is not stored.
            pendingTask.compareAndSet(null, executor.schedule(
                    new DelayedRunnable(this),
                    DELAY_MS,
                    TimeUnit.MILLISECONDS));
        } catch (RejectedExecutionException e) {
            // Both logger arguments are built by decodeString from entries of the table.
            AgentInitializer.getLogger().verbose(
                    decodeString(encodedStrings[30], encodedStrings[12], encodedStrings[12]).intern(),
                    decodeString(encodedStrings[12], encodedStrings[30], encodedStrings[30]).intern(), e);
        }
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int offsetIndex, int offsetChar, int mode) {
        byte[] encoded = encodedStrings;
        // The first code is 70 minus five times mode, reads start at offsetIndex * 6 + 4, and the
        // length is 38 - 31 * offsetChar, so offsetChar 0 gives 38 characters and 1 gives 7; each
        // step adds the table byte plus 2.
        int k = 70 - (mode * 5);
        int base = offsetIndex * 6 + 4;
        int count = 38 - (offsetChar * 31);
        byte[] res = new byte[count];
        int lastIdx = count - 1;
        
        if (encoded == null) {
            base++;
            k = lastIdx + k + 2;
        }

        for(int i = 0; ; i++) {
            res[i] = (byte) k;
            if (i == lastIdx) break;
            
            byte val = encoded[base];
            base++;
            k = k + val + 2;
        }
        return new String(res, 0);
    }
}
