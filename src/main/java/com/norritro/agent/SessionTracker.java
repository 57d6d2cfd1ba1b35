package com.norritro.agent;

/**
 * Hands the session's log lines to the report being written and clears them once written.
 */
class SessionTracker {
    private final LogStore store;

    SessionTracker(LogStore store) {
        this.store = store;
    }

    ByteChunk getSessionId() {
        ByteChunk logs = store.read();
        return logs == null || logs.size() == 0 ? null : logs;
    }

    ByteChunk getUserData() {
        return getSessionId();
    }

    void clear() {
        store.delete();
    }

    void flush() {
        clear();
    }
}
