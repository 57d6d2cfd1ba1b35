package com.norritro.agent;

import android.content.Context;
import java.util.EnumSet;

/**
 * The system build is debuggable (ro.debuggable).
 */
public class DebuggableBuildCheck extends Detector {
    public DebuggableBuildCheck(Context context) {
        super(context, "debuggable build");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        return found("1".equals(DeviceProbe.property("ro.debuggable")) ? "ro.debuggable=1" : null);
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.ROOT);
    }
}
