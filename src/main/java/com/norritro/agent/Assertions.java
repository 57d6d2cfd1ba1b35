package com.norritro.agent;

/**
 * State checks of the app's singletons: a failed check throws IllegalStateException.
 */
public final class Assertions {
    private Assertions() {
    }

    public static void assertNull(Object value) {
        if (value != null) {
            throw new IllegalStateException("expected null: " + value);
        }
    }

    public static void assertNotNull(Object value) {
        if (value == null) {
            throw newIllegalState();
        }
    }

    public static IllegalStateException newIllegalState() {
        return new IllegalStateException();
    }
}
