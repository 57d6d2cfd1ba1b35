package com.norritro.agent;

import com.google.android.gms.internal.ef;

import java.util.Collection;
import java.util.Map;

/**
 * Stores analytics hits and sends them in batches.
 */
interface HitDispatcher {
    void sendHit(Map<String, String> params, long timestamp, String clientId, Collection<ef> annotations);

    /** Deletes the hits stored before timeout; 0 deletes all. */
    void setSessionTimeout(long timeout);

    /** Sends a batch of stored hits. */
    void close();

    TaskQueue getTracker();
}
