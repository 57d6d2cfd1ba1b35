package com.norritro.agent;

import android.content.Intent;

/**
 * The broadcasts that EventReceiver hands to the registered state receivers.
 */
public enum EventType {
    PACKAGE_ADDED(Intent.ACTION_PACKAGE_ADDED),
    PACKAGE_REMOVED(Intent.ACTION_PACKAGE_REMOVED),
    PACKAGE_CHANGED(Intent.ACTION_PACKAGE_CHANGED),
    SESSION_STARTED("com.norritro.agent.SESSION_STARTED"),
    SESSION_ENDED("com.norritro.agent.SESSION_ENDED");

    private final String action;

    EventType(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /** The event of a broadcast action, or null. */
    public static EventType of(String action) {
        for (EventType type : values()) {
            if (type.action.equals(action)) {
                return type;
            }
        }
        return null;
    }
}
