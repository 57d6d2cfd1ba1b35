package com.norritro.agent.android.admin;

import android.app.DownloadManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norritro.agent.AdminPolicy;
import com.norritro.agent.BaseMdmApiImpl;
import com.norritro.agent.ConfigStore;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.ServiceLocator;
import com.norritro.android.agent.BlueboxAgentApplication;

/**
 * Holds the enrollment on the device through the device admin, and undoes it.
 */
public class AdminService {
    private static final AdminService instance = new AdminService();

    /** The app's device-admin receiver. */
    public static class BlueboxDeviceAdminReceiver extends DeviceAdminReceiver {
        public static ComponentName component(Context context) {
            return new ComponentName(context, BlueboxDeviceAdminReceiver.class);
        }

        /** Removes the app's device admin. */
        public static void reset() {
            Context context = BlueboxAgentApplication.getContext();
            DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (manager.isAdminActive(component(context))) {
                manager.removeActiveAdmin(component(context));
            }
        }

        /** The admin was turned on: the agent's admin status check runs. */
        @Override
        public void onEnabled(Context context, Intent intent) {
            new BaseMdmApiImpl().checkAdminStatus();
        }
    }

    /** Hears the download manager's completed downloads (ReceiverRegistrar registers it once). */
    public static class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogDispatcher.logCallerWarning("download complete: " + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        }
    }

    public static AdminService getInstance() {
        return instance;
    }

    public AdminPolicy getSettings() {
        return new AdminPolicy(BlueboxDeviceAdminReceiver.component(BlueboxAgentApplication.getContext()));
    }

    /** Whether this device offers the device admin at all (the e-mail page's startup check). */
    public boolean isAdminAvailable() {
        return BlueboxAgentApplication.getContext().getSystemService(Context.DEVICE_POLICY_SERVICE) != null;
    }

    /** The one admin-active check. */
    public boolean isAdminActive() {
        Context context = BlueboxAgentApplication.getContext();
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return manager.isAdminActive(BlueboxDeviceAdminReceiver.component(context));
    }

    /**
     * With false, unenrolls: removes the admin, clears the enrollment settings and state, and
     * ends the session. With true, marks the device registered. True when done.
     */
    public boolean handleEnrollment(boolean enroll) {
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        if (enroll) {
            config.setFlag(ConfigStore.REGISTERED, true);
            return true;
        }
        LogDispatcher.logCallerWarning("unenroll");
        BlueboxDeviceAdminReceiver.reset();
        for (String flag : new String[] {ConfigStore.READY, ConfigStore.REGISTERED, ConfigStore.SUSPENDED,
                ConfigStore.MONITORED, ConfigStore.LOCKED, ConfigStore.ENABLED}) {
            config.setFlag(flag, false);
        }
        ServiceLocator.getInstance().getSession().setActive(false);
        // the stored flow state stays for the router's notice; its next start purges the rest
        return true;
    }

    public void unenroll() {
        handleEnrollment(false);
    }
}
