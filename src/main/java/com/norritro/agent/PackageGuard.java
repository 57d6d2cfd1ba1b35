package com.norritro.agent;

import android.content.Context;

/**
 * Tells the packages whose policies the agent keeps: the protected (wrapped) apps.
 */
public final class PackageGuard {
    private PackageGuard() {
    }

    public static boolean scanPackage(Context context, String packageName) {
        return RecentAppsManager.getInstance().contains(packageName);
    }
}
