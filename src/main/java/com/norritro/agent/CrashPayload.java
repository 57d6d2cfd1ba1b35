package com.norritro.agent;

/**
 * The predefined "crash" analytics event.
 */
public class CrashPayload extends EventBuilder<CrashPayload> {
    @Override
    String getEventName() {
        return "crash";
    }
}
