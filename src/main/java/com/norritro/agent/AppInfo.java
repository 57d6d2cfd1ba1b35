package com.norritro.agent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Answers the app's own facts for hits: its label, version name, package name and installer, in
 * the order of AgentWorker.appInfoKeys().
 */
class AppInfo implements IdResolver {
    private static AppInfo instance;
    private final String[] values = new String[4];

    private AppInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        values[0] = String.valueOf(context.getApplicationInfo().loadLabel(packageManager));
        values[2] = context.getPackageName();
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            values[1] = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AgentLog.logError("no package info: " + e.getMessage());
        }
        values[3] = packageManager.getInstallerPackageName(context.getPackageName());
    }

    /** Only the first call creates the instance. */
    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppInfo(context.getApplicationContext());
        }
    }

    /** Null until init has run. */
    static synchronized AppInfo getInstance() {
        return instance;
    }

    boolean isKnownKey(String key) {
        return indexOf(key) >= 0;
    }

    @Override
    public String resolve(String key) {
        int index = indexOf(key);
        return index < 0 ? null : values[index];
    }

    private static int indexOf(String key) {
        String[] keys = AgentWorker.appInfoKeys();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
