package com.norritro.agent;

/**
 * Hears a name and a value: an ad's app event, relayed by ForwardingCallback.
 */
public interface ResultCallback2 {
    void onResult(String name, String value);
}
