package com.norritro.agent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the unenroll request body for one device.
 */
public class UnenrollRequestBuilder {
    private final String deviceId;

    public UnenrollRequestBuilder(String deviceId) {
        this.deviceId = deviceId;
    }

    public String build() {
        try {
            return new JSONObject().put("deviceId", deviceId).toString();
        } catch (JSONException e) {
            LogDispatcher.logException(e);
            return null;
        }
    }
}
