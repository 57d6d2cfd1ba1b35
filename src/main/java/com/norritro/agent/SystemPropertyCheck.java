package com.norritro.agent;

import android.content.Context;
import java.util.EnumSet;

/**
 * The system runs without its security (ro.secure=0) or with adb as root.
 */
public class SystemPropertyCheck extends Detector {
    public SystemPropertyCheck(Context context) {
        super(context, "insecure build");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        if ("0".equals(DeviceProbe.property("ro.secure"))) {
            return found("ro.secure=0");
        }
        return found("1".equals(DeviceProbe.property("service.adb.root")) ? "service.adb.root=1" : null);
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.ROOT);
    }
}
