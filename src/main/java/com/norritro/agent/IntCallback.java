package com.norritro.agent;

/**
 * Basic interface defining a callback handling for use with Integers.
 */
public interface IntCallback {
    /**
     * Called with a new value.
     *
     * @param value the new value.
     */
    void onValueChanged(int value);
}
