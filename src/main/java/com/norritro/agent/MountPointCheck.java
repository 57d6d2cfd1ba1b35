package com.norritro.agent;

import android.content.Context;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * A system partition is mounted read-write.
 */
public class MountPointCheck extends Detector {
    private static final List<String> SYSTEM_MOUNTS = Arrays.asList("/system", "/vendor", "/sbin");

    public MountPointCheck(Context context) {
        super(context, "mount");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        for (String line : DeviceProbe.lines("proc/mounts")) {
            String[] fields = line.split(" ");
            if (fields.length > 3 && SYSTEM_MOUNTS.contains(fields[1])
                    && Arrays.asList(fields[3].split(",")).contains("rw")) {
                return found(line);
            }
        }
        return CheckResult.NOT_FOUND;
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.ROOT);
    }
}
