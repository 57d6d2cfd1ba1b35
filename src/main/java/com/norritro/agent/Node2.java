package com.norritro.agent;

/**
 * A value that a PropertyStore keeps as a whole (another store's entries, for one).
 */
public interface Node2 {
    /** This value as a JSON value (a JSONObject for a store). */
    Object toJson();
}
