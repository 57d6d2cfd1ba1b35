package com.norritro.agent;

import java.util.Map;

/**
 * Checks analytics event input: no null names or values, strings cut to the length limit, at most
 * the attribute limit per event. A debuggable app fails at once; others log and drop the input.
 */
class Validator {
    private static final String TAG = "AgentEvents";
    private final int maxAttributes;
    private final int maxLength;
    private final boolean failFast;

    Validator(int maxAttributes, int maxLength, boolean failFast) {
        this.maxAttributes = maxAttributes;
        this.maxLength = maxLength;
        this.failFast = failFast;
    }

    boolean isNull(Object value, String name) {
        if (value == null) {
            report(new NullPointerException(name + " must not be null"));
            return true;
        }
        return false;
    }

    String limitStringLength(String value) {
        if (value.length() > maxLength) {
            report(new IllegalArgumentException("String is longer than " + maxLength + " characters; it is cut"));
            return value.substring(0, maxLength);
        }
        return value;
    }

    boolean isFullMap(Map<String, Object> attributes, String key) {
        if (attributes.size() >= maxAttributes && !attributes.containsKey(key)) {
            report(new IllegalArgumentException("An event holds at most " + maxAttributes + " attributes; " + key + " is dropped"));
            return true;
        }
        return false;
    }

    /** An event's name, cut to the length limit. */
    String validate(String name) {
        return limitStringLength(name);
    }

    private void report(RuntimeException error) {
        if (failFast) {
            throw error;
        }
        AgentInitializer.getLogger().error(TAG, "Invalid analytics input", error);
    }
}
