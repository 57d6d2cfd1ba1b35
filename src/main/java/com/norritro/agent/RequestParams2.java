package com.norritro.agent;

import java.util.LinkedHashMap;

/**
 * An app event: its name under "event", then the values put into it.
 */
public class RequestParams2 extends LinkedHashMap<String, String> {
    private static final long serialVersionUID = 1L;

    public RequestParams2(String event) {
        super.put("event", event);
    }

    public String putString(String key, String value) {
        return put(key, value);
    }

    public String putInt(String key, int value) {
        return put(key, Integer.toString(value));
    }
}
