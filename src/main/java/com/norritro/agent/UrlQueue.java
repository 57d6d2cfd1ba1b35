package com.norritro.agent;

import java.net.MalformedURLException;
import java.util.List;

/**
 * The per-app policy queue: protected packages go to the policy server; their policies are
 * stored and handed to the listener.
 */
public interface UrlQueue {

    /** A stored or fetched policy. */
    interface QueueItem {
        NamedValue2 getTarget();

        long getTimestamp();

        int getStatus();

        String getLabel();
    }

    class UrlQueueException extends Exception {
        private static final long serialVersionUID = 1L;

        public UrlQueueException(Throwable cause) {
            super(cause);
        }
    }

    void markDone(JsonEntry entry);

    void addAllArray(JsonEntry[] entries);

    void addAll(List<JsonEntry> entries);

    QueueItem add(JsonEntry entry) throws UrlQueueException, MalformedURLException;

    QueueItem find(JsonEntry entry) throws UrlQueueException;

    NamedValue2[] getAll();

    void remove(JsonEntry entry);

    void reload();

    void clear();

    void save();

    void addListener(UpdateListener listener);
}
