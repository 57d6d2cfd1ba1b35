package com.norritro.agent;

import android.content.SharedPreferences;

/**
 * Preferences that a caller reads, edits and writes back.
 */
interface PreferenceStore {
    SharedPreferences getPreferences();

    SharedPreferences.Editor edit();

    boolean apply(SharedPreferences.Editor editor);
}
