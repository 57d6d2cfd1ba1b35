package com.norritro.agent;

/**
 * The predefined "device_info" analytics event.
 */
public class DeviceInfoPayload extends EventBuilder<DeviceInfoPayload> {
    @Override
    String getEventName() {
        return "device_info";
    }
}
