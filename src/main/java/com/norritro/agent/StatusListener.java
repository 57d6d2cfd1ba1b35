package com.norritro.agent;

/**
 * Receives the app's status and error events.
 */
public interface StatusListener {
    void report(RequestParams2 event);
}
