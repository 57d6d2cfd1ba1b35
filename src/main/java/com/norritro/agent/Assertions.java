package com.norritro.agent;

/**
 * State checks for singletons: created once, used only once created.
 */
public final class Assertions {

    private Assertions() {
    }

    /** Throws IllegalStateException when the object is already there. */
    public static void assertNull(Object object) {
        if (object != null) {
            throw new IllegalStateException("Already created");
        }
    }

    /** Throws IllegalStateException when the object is not there yet. */
    public static void assertNotNull(Object object) {
        if (object == null) {
            throw new IllegalStateException("Not created yet");
        }
    }

    public static IllegalStateException newIllegalState() {
        return new IllegalStateException();
    }
}
