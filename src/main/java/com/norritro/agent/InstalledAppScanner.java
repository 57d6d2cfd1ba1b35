package com.norritro.agent;

import android.content.Context;
import java.util.EnumSet;

/**
 * A hook framework app is installed.
 */
public class InstalledAppScanner extends Detector {
    public InstalledAppScanner(Context context) {
        super(context, "hook app");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        return found(DeviceProbe.firstInstalled(context, "de.robv.android.xposed.installer", "org.lsposed.manager",
                "io.va.exposed", "com.saurik.substrate", "org.meowcat.edxposed.manager"));
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.HOOK);
    }
}
