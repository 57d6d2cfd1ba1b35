package com.norritro.agent;

import java.util.List;

class ReadyCallback
implements EventStore.EventSink.Subscriber {
    final EventStore outer;

    ReadyCallback(EventStore outer) {
        this.outer = outer;
    }

    /**
     * Replays each stored sink event into the store, then releases the callers blocked in submit.
     */
    @Override
    public void onEvents(List<EventStore.Event> events) {
        for (EventStore.Event event : events) {
            this.outer.enqueue(this.outer.nest(event.key, event.value));
        }
        this.outer.ready.countDown();
    }
}
