package com.norritro.agent.android.admin;

import android.app.DownloadManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norritro.agent.AdminPolicy;
import com.norritro.agent.ConfigStore;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.UpdateClient;
import com.norritro.android.agent.BlueboxAgentApplication;

/**
 * Holds the enrollment on the device through the device admin, and undoes it.
 */
public class AdminService {
    private static final AdminService instance = new AdminService();
    /** The enrollment server's result for an enrolled device. */
    static final String ENROLLED = "enrolled";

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

    /** Enrolls (true) or unenrolls (false) the device; true when it is done. */
    public boolean handleEnrollment(boolean enroll) {
        return enroll ? enroll() : unenroll();
    }

    /**
     * Carries out the device's enrollment with the enrollment server once the admin is active:
     * the server's enrolled answer marks the device registered, enabled and monitored. A device
     * already registered is not asked again. True when enrolled.
     */
    public boolean enroll() {
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        if (config.isRegistered()) {
            return true;
        }
        if (!isAdminActive()) {
            return false;
        }
        UpdateClient.ServerResponse response = UpdateClient.checkStatus();
        if (response == null || response.failed || !ENROLLED.equals(response.result)) {
            LogDispatcher.logCallerWarning("enrollment not done: " + (response == null ? null : response.result));
            return false;
        }
        for (String flag : new String[] {ConfigStore.REGISTERED, ConfigStore.ENABLED, ConfigStore.MONITORED}) {
            config.setFlag(flag, true);
        }
        return true;
    }

    /**
     * Unenrolls: tells the enrollment server, then removes the admin, clears the enrollment flags
     * and the stored enrollment settings, and ends the session. False when the server refuses it
     * or gives no answer; the device then stays enrolled.
     */
    public boolean unenroll() {
        LogDispatcher.logCallerWarning("unenroll");
        ConfigStore config = ServiceLocator.getInstance().getConfigStore();
        boolean registered = config.isRegistered();
        config.setFlag(ConfigStore.REGISTERED, false);
        UpdateClient.ServerResponse response = UpdateClient.update();
        if (response == null || response.failed) {
            config.setFlag(ConfigStore.REGISTERED, registered);
            return false;
        }
        BlueboxDeviceAdminReceiver.reset();
        for (String flag : new String[] {ConfigStore.READY, ConfigStore.SUSPENDED,
                ConfigStore.MONITORED, ConfigStore.LOCKED, ConfigStore.ENABLED}) {
            config.setFlag(flag, false);
        }
        ServiceLocator.getInstance().getSession().setActive(false);
        PrefsStore.purgeLegacyEntries();
        return true;
    }
}
