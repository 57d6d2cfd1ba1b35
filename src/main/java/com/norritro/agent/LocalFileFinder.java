package com.norritro.agent;

import android.content.Context;
import java.util.EnumSet;

/**
 * A hook framework's files lie on the device.
 */
public class LocalFileFinder extends Detector {
    public LocalFileFinder(Context context) {
        super(context, "hook file");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        return found(DeviceProbe.firstExisting("system/framework/XposedBridge.jar", "system/lib/libsubstrate.so",
                "system/lib64/libsubstrate.so", "data/local/tmp/frida-server", "data/local/tmp/re.frida.server"));
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.HOOK);
    }
}
