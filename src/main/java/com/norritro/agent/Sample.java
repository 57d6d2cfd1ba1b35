package com.norritro.agent;

/**
 * One stored tag hit: its row id, when it was logged, when its first send failed (0 before), and
 * its URL.
 */
class Sample {
    private final long id;
    private final long time;
    private final long firstSend;
    private String tag;

    Sample(long id, long time, long firstSend) {
        this.id = id;
        this.time = time;
        this.firstSend = firstSend;
    }

    /** The row id. */
    long getStart() {
        return id;
    }

    /** The stamp of the first failed send, 0 before any. */
    long getLimit() {
        return firstSend;
    }

    String getTag() {
        return tag;
    }

    void setTag(String tag) {
        this.tag = tag;
    }
}
