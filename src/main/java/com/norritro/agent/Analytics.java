package com.norritro.agent;

import java.util.EnumSet;
import java.util.Set;

/**
 * Records which parts of the analytics API the app has used. While suppressed, as during an
 * automatic screen hit, calls are not recorded.
 */
final class Analytics {
    enum EventType {
        GET_PARAM, SET_PARAM, SEND_EVENT, ACTIVITY_VISIBLE, ACTIVITY_HIDDEN, APP_EVENT, NETWORK_EVENT,
        IDENTITY_EVENT, FLAG_EVENT, DEVICE_EVENT, VALUE_EVENT, AUX_EVENT, PUT_ATTRIBUTE, PUT_ALL_ATTRIBUTES,
        PARSE_REFERRER
    }

    private static final Analytics INSTANCE = new Analytics();
    private final Set<EventType> used = EnumSet.noneOf(EventType.class);
    private boolean suppressed;

    static Analytics getInstance() {
        return INSTANCE;
    }

    synchronized void trackEvent(EventType type) {
        if (!suppressed) {
            used.add(type);
        }
    }

    void record(EventType type) {
        trackEvent(type);
    }

    synchronized void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
