package com.norritro.agent;

/**
 * The device id that the enrollment server gave, kept in the config store.
 */
public final class DeviceIds {
    private DeviceIds() {
    }

    public static String readStoredId() throws SettingsMap.MissingKeyException {
        return ServiceLocator.getInstance().getConfigStore().getRequired(AgentSettingKeys.DEVICE_UDID);
    }

    /** Null until the device is enrolled. */
    public static String getIdOrNull() {
        try {
            return readStoredId();
        } catch (SettingsMap.MissingKeyException e) {
            return null;
        }
    }
}
