package com.norritro.agent;

/**
 * The log lines of the running session, kept for the next report.
 */
interface LogStore {
    void append(long timestamp, String message);

    ByteChunk read();

    void close();

    void delete();
}
