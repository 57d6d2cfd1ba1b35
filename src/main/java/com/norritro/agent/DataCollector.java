package com.norritro.agent;

import android.content.Context;

/**
 * Reads the API key that the app ships as the string resource agent_api_key; null without one.
 */
class DataCollector {
    static final String API_KEY_RESOURCE = "agent_api_key";

    String collect(Context context) {
        String key = Closeables.getStringResourceValue(context, API_KEY_RESOURCE);
        return Closeables.isEmpty(key) ? null : key.trim();
    }
}
