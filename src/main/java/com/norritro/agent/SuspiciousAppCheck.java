package com.norritro.agent;

import android.content.Context;
import java.util.EnumSet;

/**
 * A root-manager app is installed.
 */
public class SuspiciousAppCheck extends Detector {
    public SuspiciousAppCheck(Context context) {
        super(context, "root manager");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        return found(DeviceProbe.firstInstalled(context, "com.topjohnwu.magisk", "eu.chainfire.supersu",
                "com.noshufou.android.su", "com.koushikdutta.superuser", "com.thirdparty.superuser",
                "com.yellowes.su", "com.kingroot.kinguser", "me.weishu.kernelsu"));
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.ROOT);
    }
}
