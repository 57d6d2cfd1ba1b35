package com.norritro.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.norritro.agent.android.R;

/**
 * Checks that the Play services package is installed, recent enough for the clients and enabled,
 * and offers the screen that fixes it. Codes: 0 available, 1 missing, 2 too old, 3 disabled.
 */
public final class PlayServicesChecker {

    static final String PACKAGE_NAME = "com.google.android.gms";
    /** The version the clients pass to the broker. */
    static final int REQUIRED_VERSION = 4452000;

    private PlayServicesChecker() {
    }

    public static int checkAvailability(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        if (info.versionCode < REQUIRED_VERSION) {
            return 2;
        }
        ApplicationInfo app = info.applicationInfo;
        if (app != null && !app.enabled) {
            return 3;
        }
        return 0;
    }

    public static int checkStatus(Context context) {
        return checkAvailability(context);
    }

    public static boolean isUserRecoverable(int code) {
        return code >= 1 && code <= 3;
    }

    /** The screen that installs, updates (codes 1, 2) or enables (3) the package, else null. */
    static Intent getResolutionIntent(int code) {
        switch (code) {
        case 1:
        case 2:
            return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME));
        case 3:
            return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", PACKAGE_NAME, null));
        default:
            return null;
        }
    }

    /** A dialog whose button starts the fixing screen for result, or null for other codes. */
    public static Dialog createErrorDialog(int code, final Activity activity, final int requestCode) {
        final Intent intent = getResolutionIntent(code);
        if (intent == null) {
            return null;
        }
        int message = code == 3 ? R.string.play_services_disabled
                : code == 2 ? R.string.play_services_update : R.string.play_services_missing;
        int button = code == 3 ? R.string.play_services_enable
                : code == 2 ? R.string.play_services_update_button : R.string.play_services_install;
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .create();
    }

    /** The Play services package's own context, or null when it is not installed. */
    public static Context getRemoteContext(Context context) {
        try {
            return context.createPackageContext(PACKAGE_NAME,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
