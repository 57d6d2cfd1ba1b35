/*
 * Receives messages with their timestamps for writing; flush pushes out anything buffered.
 */
package com.norritro.agent;

interface LogSink {
    void write(long timestamp, String message);

    void flush();
}
