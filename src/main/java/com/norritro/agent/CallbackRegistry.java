package com.norritro.agent;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Thread-safe registry of active view tracking callbacks.
 */
public final class CallbackRegistry implements TrackerListener {

    /** Shared lock for all registry access. */
    private final Object lock = new Object();

    /** Tracker entries keyed by response data. */
    private WeakHashMap<ResponseData, ViewImpressionTracker> entriesByKey = new WeakHashMap<>();

    /**
     * Returns the active tracker for the given key, creating a new one if none is active.
     */
    public ViewImpressionTracker acquire(com.google.android.gms.internal.ak adRequest, ResponseData responseData) {
        // Check, creation and insertion share one lock, so two callers with the same key cannot
        // both create a tracker.
        synchronized (lock) {
            // A key whose tracker is present but detached gets a fresh tracker, which replaces the
            // old map entry.
            if (!isActive(responseData)) {
                ViewImpressionTracker entry = new ViewImpressionTracker(adRequest, responseData);
                entry.setListener(this);
                // Map entries can disappear once the ResponseData key is no longer referenced
                // elsewhere.
                entriesByKey.put(responseData, entry);
                entries.add(entry);
                return entry;
            }

            return entriesByKey.get(responseData);
        }
    }

    @Override
    public void onVisibilityChanged(ViewImpressionTracker tracker) {
        synchronized (lock) {
            if (!tracker.isAttached()) {
                // Detached trackers leave the list but stay in the map until acquire replaces
                // them.
                entries.remove(tracker);
            }
        }
    }

    /**
     * Returns true if an active tracking entry exists for the given key.
     */
    public boolean isActive(ResponseData responseData) {
        synchronized (lock) {
            ViewImpressionTracker entry = entriesByKey.get(responseData);
            return entry != null && entry.isAttached();
        }
    }

    /**
     * Stops tracking for the given key if present.
     */
    public void releaseFor(ResponseData responseData) {
        synchronized (lock) {
            ViewImpressionTracker entry = entriesByKey.get(responseData);
            if (entry != null) {
                // stop runs under the lock. If stop calls onVisibilityChanged on this thread, the
                // reentrant lock lets that call proceed.
                entry.stop();
            }
        }
    }

    /** Ordered list of tracker entries. */
    private ArrayList<ViewImpressionTracker> entries = new ArrayList<>();
}
