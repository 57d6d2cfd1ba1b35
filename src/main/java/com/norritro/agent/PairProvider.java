package com.norritro.agent;

import android.util.Pair;

/**
 * Adds one name and value to the device section of the text reports.
 */
public interface PairProvider {
    Pair<String, String> getPair();
}
