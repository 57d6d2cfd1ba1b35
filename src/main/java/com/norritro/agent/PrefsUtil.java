package com.norritro.agent;

import android.content.Context;

/**
 * Writes single values into named SharedPreferences files.
 */
final class PrefsUtil {
    private PrefsUtil() {
    }

    static void savePreference(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
