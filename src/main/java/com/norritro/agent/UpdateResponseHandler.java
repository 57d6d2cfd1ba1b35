package com.norritro.agent;

import org.json.JSONObject;

/**
 * Reads the update server's answer and logs the newer build it names.
 */
class UpdateResponseHandler {
    private String latestVersion;

    boolean handle(String body) throws org.json.JSONException {
        JSONObject json = new JSONObject(body);
        latestVersion = json.optString("version_string", null);
        if (json.optBoolean("update_available", false)) {
            AgentInitializer.getLogger().info(BetaKit.TAG, "Update available: " + latestVersion);
        }
        return true;
    }

    String getLatestVersion() {
        return latestVersion;
    }
}
