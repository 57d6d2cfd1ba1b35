package com.norritro.agent.android.data.state;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.norritro.agent.android.appcatalog.ComplianceIntentService;

/**
 * Turns the package installer's added, removed and replaced broadcasts into app state events.
 * It is declared in the manifest and, since newer systems deliver these implicit broadcasts only
 * to registered receivers, AppStateManagerService also registers one at run time; while that one
 * is registered, the manifest instances leave the broadcast to it.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    private static PackageChangeReceiver sRegistered;

    public static void toggleBroadcastReceiverEnabled(Context context, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, PackageChangeReceiver.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        if (enabled && sRegistered == null) {
            sRegistered = new PackageChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            context.getApplicationContext().registerReceiver(sRegistered, filter);
        } else if (!enabled && sRegistered != null) {
            context.getApplicationContext().unregisterReceiver(sRegistered);
            sRegistered = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((sRegistered != null && sRegistered != this) || intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        boolean known = AppStateManager.getInstance().getApp(packageName) != null;
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
            if (known) {
                AppStateManagerService.registerStateChange(context, packageName, AppStateEvent.INSTALL_FINISHED);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            if (known) {
                AppStateManagerService.registerStateChange(context, packageName, AppStateEvent.UNINSTALL);
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            if (known) {
                AppStateManagerService.registerStateChange(context, packageName, AppStateEvent.INSTALL_FINISHED);
            }
            AppStateManagerService.sendAppReplacedEventHelper(context, packageName);
        } else {
            return;
        }
        ComplianceIntentService.startActionPackageUpdate(context, packageName);
    }
}
