package com.norritro.agent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics kit's own preferences: whether the install's first session was recorded.
 */
class Settings {
    private static final String PREFS = "agent_analytics";
    private static final String SESSION_STARTED = "session_started";
    private final SharedPreferences prefs;

    Settings(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    static Settings create(Context context) {
        return new Settings(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
    }

    boolean isSessionActive() {
        return prefs.getBoolean(SESSION_STARTED, false);
    }

    void markSessionStarted() {
        prefs.edit().putBoolean(SESSION_STARTED, true).commit();
    }
}
