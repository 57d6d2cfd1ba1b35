package com.norritro.agent;

import android.content.Context;
import java.util.EnumSet;

/**
 * A root manager's local state folders exist.
 */
public class LocalStateProbe extends Detector {
    public LocalStateProbe(Context context) {
        super(context, "root manager state");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        return found(DeviceProbe.firstExisting("data/adb/magisk", "data/adb/ksu", "sbin/.magisk", "cache/.disable_magisk",
                "dev/.magisk.unblock"));
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.ROOT);
    }
}
