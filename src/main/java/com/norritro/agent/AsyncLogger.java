package com.norritro.agent;

/**
 * Runs tasks one at a time off the caller's thread, and takes tag-hit URLs to send.
 */
interface AsyncLogger {
    void enqueue(Runnable task);

    void log(String url);
}
