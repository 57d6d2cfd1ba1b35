/*
 * Builds a DeviceInfoSnapshot from the Keys provider, the Context and two strings fixed at
 * construction, reading current values on every call.
 */
package com.norritro.agent;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

class DeviceInfoFactory {
    private final Context context;
    private final Keys infoProvider;
    private final String sessionId;
    private final String sessionName;

    public DeviceInfoFactory(Context context, Keys infoProvider, String str, String str2) {
        this.context = context;
        this.infoProvider = infoProvider;
        this.sessionId = str;
        this.sessionName = str2;
    }

    /**
     * Draws a fresh random UUID per call, so snapshots from one factory differ in installationId.
     * Map lookups yield null for absent keys. sessionId and sessionName land in appVersionCode and
     * installerPackage.
     */
    public DeviceInfoSnapshot create() {
        Map<Keys.Key, String> keys = this.infoProvider.getKeys();
        return new DeviceInfoSnapshot(this.infoProvider.getApiKey(), UUID.randomUUID().toString(), this.infoProvider.getDeviceModel(), keys.get(Keys.Key.OS_BUILD_VERSION), keys.get(Keys.Key.OS_DISPLAY_VERSION), this.infoProvider.isEmulator(), keys.get(Keys.Key.ADVERTISING_ID), Closeables.getBuildVersion(this.context), this.infoProvider.getAppVersionName(), this.infoProvider.getDeviceBrand(), this.sessionId, this.sessionName);
    }
}
