package com.norritro.agent;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.norritro.android.agent.BlueboxAgentApplication;

import java.util.Locale;

/**
 * The device admin's policies and the device facts the enrollment screens route by.
 */
public class AdminPolicy {
    private final ComponentName admin;

    public AdminPolicy(ComponentName admin) {
        this.admin = admin;
    }

    /** The device maker, lower case. */
    public String getPlatform() {
        return Build.MANUFACTURER.toLowerCase(Locale.US);
    }

    /** Whether the policy allows the (wrapped) package: the secured-apps registry holds it. */
    public boolean isAllowed(String packageName) {
        return RecentAppsManager.getInstance().contains(packageName);
    }

    /** The enrollment method the device was enrolled with, "" before enrollment. */
    public String getMode() {
        String mode = PrefsStore.getSetting(com.norritro.agent.android.ui.BBMisc.PREF_ENROLLMETH);
        return mode == null ? "" : mode;
    }

    /**
     * Sets the admin's password and lock policies: the password with its quality, whether the
     * storage is encrypted, then minimum length, letters, digits, symbols, the time to lock (ms)
     * and the failed attempts before a wipe.
     */
    public void applyPolicy(String password, int quality, boolean encryptStorage, int minLength, int minLetters,
            int minNumeric, int minSymbols, int maxTimeToLock, int maxFailedForWipe) {
        DevicePolicyManager manager = (DevicePolicyManager) BlueboxAgentApplication.getContext()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        manager.setPasswordQuality(admin, quality);
        manager.setPasswordMinimumLength(admin, minLength);
        manager.setPasswordMinimumLetters(admin, minLetters);
        manager.setPasswordMinimumNumeric(admin, minNumeric);
        manager.setPasswordMinimumSymbols(admin, minSymbols);
        manager.setMaximumTimeToLock(admin, maxTimeToLock);
        manager.setMaximumFailedPasswordsForWipe(admin, maxFailedForWipe);
        manager.setStorageEncryption(admin, encryptStorage);
        manager.resetPassword(password, 0);
    }
}
