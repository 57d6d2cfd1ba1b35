/*
 * One entry of a ResultSet, exposing a key, label, data, payload, version and validity; it can be
 * frozen.
 */
package com.norritro.agent;

public interface ResultItem extends Freezable<ResultItem> {
    String getKey();

    byte[] getData();

    boolean isValid();

    byte[] getPayload();

    String getLabel();

    int getVersion();
}
