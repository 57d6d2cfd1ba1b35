package com.norritro.agent;

import android.content.Context;
import java.util.EnumSet;

/**
 * A root-manager APK or busybox lies on the system partition.
 */
public class SystemPartitionCheck extends Detector {
    public SystemPartitionCheck(Context context) {
        super(context, "system partition");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        return found(DeviceProbe.firstExisting("system/app/Superuser.apk", "system/app/SuperSU.apk",
                "system/app/SuperSU/SuperSU.apk", "system/app/Kinguser.apk", "system/xbin/busybox",
                "system/bin/busybox"));
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.ROOT);
    }
}
