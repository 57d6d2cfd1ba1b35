package com.norritro.agent;

import java.io.IOException;

/**
 * The writer a TrackerBase reports its entries to, and the clock it reads.
 */
public interface Reporter3 {
    void report(String trackerName, String category, long elapsed, String data) throws IOException;

    long getElapsed();
}
