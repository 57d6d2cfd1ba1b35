/*
 * Contract for reporting a boolean flag together with a ViewImpressionTracker.
 */
package com.norritro.agent;

public interface FlagWriter {
    void writeFlag(ViewImpressionTracker viewTracker, boolean value);
}
