package com.norritro.agent;

/**
 * The predefined "thread" analytics event.
 */
public class ThreadPayload extends EventBuilder<ThreadPayload> {
    @Override
    String getEventName() {
        return "thread";
    }
}
