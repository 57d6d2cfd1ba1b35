/*
 * A callback that is handed one key and an untyped value per call.
 */
package com.norritro.agent;

public interface KeyValueCallback {
    void onKeyValue(String key, Object value);
}
