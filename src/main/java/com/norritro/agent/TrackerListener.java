/*
 * Callback told each time the tracker finishes a visibility check or stops.
 */
package com.norritro.agent;

public interface TrackerListener {
    void onVisibilityChanged(ViewImpressionTracker viewImpressionTracker);
}
