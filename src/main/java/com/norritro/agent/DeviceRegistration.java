package com.norritro.agent;

/**
 * The device's registration with the enrollment server.
 */
public final class DeviceRegistration {
    private static final DeviceRegistration instance = new DeviceRegistration();

    public static DeviceRegistration getInstance() {
        return instance;
    }

    /** The device token that the enrollment server holds for this device, or null. */
    public String fetchRemoteToken() {
        UpdateClient.ServerResponse response = UpdateClient.checkStatus();
        return response == null || !response.hasToken ? null : response.token;
    }
}
