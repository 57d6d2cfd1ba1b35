/*
 * Contract for receiving events and session configs, with flush and close on top of Initializable.
 */
package com.norritro.agent;

interface EventSink extends Initializable {
    void close();

    void flush();

    void submitEvent(Event.EventProvider eventProvider);

    void submitSession(SessionConfig sessionConfig, String str);
}
