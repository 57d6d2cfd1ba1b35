package com.norritro.agent;

import android.content.Context;
import java.util.EnumSet;

/**
 * A system folder is writable by the app.
 */
public class WritablePathCheck extends Detector {
    public WritablePathCheck(Context context) {
        super(context, "writable system path");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        for (String path : new String[]{"system", "system/bin", "system/sbin", "system/xbin", "vendor/bin"}) {
            if (DeviceProbe.file(path).canWrite()) {
                return found(path);
            }
        }
        return CheckResult.NOT_FOUND;
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.ROOT);
    }
}
