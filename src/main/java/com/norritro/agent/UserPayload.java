package com.norritro.agent;

/**
 * The predefined "user" analytics event.
 */
public class UserPayload extends EventBuilder<UserPayload> {
    @Override
    String getEventName() {
        return "user";
    }
}
