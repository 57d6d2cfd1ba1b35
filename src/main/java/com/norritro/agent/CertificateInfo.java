package com.norritro.agent;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * The typed entries behind a PropertyStore, given as JSON text: bytes in Base64, dates as
 * milliseconds since 1970.
 */
public class CertificateInfo implements Node2 {
    private final JSONObject entries = new JSONObject();

    public String getText() {
        return entries.toString();
    }

    @Override
    public Object toJson() {
        return entries;
    }

    void putBoolean(String key, boolean value) {
        put(key, value);
    }

    void putBytes(String key, byte[] value) {
        put(key, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    void putDate(String key, Date value) {
        put(key, value.getTime());
    }

    void putDouble(String key, double value) {
        put(key, value);
    }

    void putInt(String key, int value) {
        put(key, value);
    }

    void putLong(String key, long value) {
        put(key, value);
    }

    void putValue(String key, Node2 value) {
        put(key, value.toJson());
    }

    void putString(String key, String value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            entries.put(key, value);
        } catch (JSONException e) {
            // Only a key of null or a number that is not finite lands here.
            throw new IllegalArgumentException(e);
        }
    }
}
