package com.norritro.agent;

/**
 * The predefined "analytics" analytics event.
 */
public class AnalyticsPayload extends EventBuilder<AnalyticsPayload> {
    @Override
    String getEventName() {
        return "analytics";
    }
}
