package com.norritro.agent;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The installed build the update check asks about: package, version code and name.
 */
class Installer {
    final String packageName;
    final String versionCode;
    final String versionName;

    Installer(Context context) {
        String code = null;
        String name = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = Integer.toString(info.versionCode);
            name = info.versionName;
        } catch (Exception e) {
            AgentInitializer.getLogger().error(BetaKit.TAG, "No package info", e);
        }
        this.packageName = context.getPackageName();
        this.versionCode = code;
        this.versionName = name;
    }
}
