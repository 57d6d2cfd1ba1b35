package com.norritro.agent;

/**
 * The predefined "signal" analytics event.
 */
public class SignalPayload extends EventBuilder<SignalPayload> {
    @Override
    String getEventName() {
        return "signal";
    }
}
