package com.norritro.agent;

import android.app.ActivityManager;
import android.content.Context;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * A root daemon is running.
 */
public class ProcessRunningChecker extends Detector {
    private static final List<String> ROOT_DAEMONS = Arrays.asList("daemonsu", "magiskd", "supersu", "su", "ksud");

    public ProcessRunningChecker(Context context) {
        super(context, "root process");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (ROOT_DAEMONS.contains(process.processName)) {
                    return found(process.processName);
                }
            }
        }
        return CheckResult.NOT_FOUND;
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.ROOT);
    }
}
