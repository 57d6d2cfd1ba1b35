package com.norritro.agent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The runtime label an app may declare in its manifest meta-data (agent_runtime_label); the
 * reports carry it when present.
 */
class CrashSession implements Labeled {
    static final String META_DATA_KEY = "agent_runtime_label";
    private final Context context;
    private final String packageName;

    CrashSession(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public String getLabel() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(META_DATA_KEY);
        } catch (Exception e) {
            return null;
        }
    }
}
