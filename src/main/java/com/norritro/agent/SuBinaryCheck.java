package com.norritro.agent;

import android.content.Context;
import java.util.EnumSet;

/**
 * An su binary lies on one of the usual paths.
 */
public class SuBinaryCheck extends Detector {
    public SuBinaryCheck(Context context) {
        super(context, "su binary");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        return found(DeviceProbe.firstExisting("system/bin/su", "system/xbin/su", "sbin/su", "system/sd/xbin/su",
                "system/bin/failsafe/su", "data/local/su", "data/local/bin/su", "data/local/xbin/su", "su/bin/su",
                "vendor/bin/su"));
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.ROOT);
    }
}
