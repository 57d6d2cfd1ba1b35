/*
 * EventSink that does nothing: each submit, flush, close, release and initialize call returns at
 * once, and isReady always reports false.
 */
package com.norritro.agent;

class NoOpReporter implements EventSink {
    @Override
    public void submitSession(SessionConfig config, String sessionId) {
    }

    @Override
    public void submitEvent(Event.EventProvider provider) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public void initialize() {
    }
}
