package com.norritro.agent;

/**
 * A source of the current time.
 */
public interface Clock2 {
    /**
     * Gets the current time in milliseconds.
     */
    long now();
}
