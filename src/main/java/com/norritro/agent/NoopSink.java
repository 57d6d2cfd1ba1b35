package com.norritro.agent;

import java.util.ArrayList;
import java.util.List;

class NoopSink
implements EventStore.EventSink {
    NoopSink() {
    }

    @Override
    public void subscribe(EventStore.EventSink.Subscriber subscriber) {
        // Replies at once with no events, which opens the store's ready latch.
        subscriber.onEvents(new ArrayList<EventStore.Event>());
    }

    @Override
    public void clear(String key) {
    }

    @Override
    public void send(List<EventStore.Event> events, long millis) {
    }
}
