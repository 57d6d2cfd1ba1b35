package com.norritro.agent;

import android.content.SharedPreferences;

import java.io.File;

/**
 * A kit's own places: its files directory, its cache directory and its preferences.
 */
interface Storage {
    File getDirectory();

    File getCacheDir();

    SharedPreferences getPrefs();

    SharedPreferences.Editor edit();

    boolean save(SharedPreferences.Editor editor);
}
