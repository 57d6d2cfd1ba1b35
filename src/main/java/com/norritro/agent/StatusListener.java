package com.norritro.agent;

/**
 * Reports the agent's error events to the analytics server through the app's transport.
 */
public class StatusListener {
    private final HttpTransport transport;

    public StatusListener(HttpTransport transport) {
        this.transport = transport;
    }

    public void report(RequestParams2 event) {
        LogDispatcher.logCallerWarning(String.valueOf(event));
        transport.send(event);
    }
}
