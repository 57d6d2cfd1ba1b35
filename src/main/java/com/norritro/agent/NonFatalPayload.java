package com.norritro.agent;

/**
 * The predefined "non_fatal" analytics event.
 */
public class NonFatalPayload extends EventBuilder<NonFatalPayload> {
    @Override
    String getEventName() {
        return "non_fatal";
    }
}
