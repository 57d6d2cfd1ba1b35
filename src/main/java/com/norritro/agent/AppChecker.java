package com.norritro.agent;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norritro.agent.android.ui.BBMisc;

/**
 * Whether the vendor's device-management driver is installed.
 */
public final class AppChecker {
    private AppChecker() {
    }

    public static boolean isSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo(BBMisc.SAMSUNG_DRIVER_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
