package com.norritro.android.security.checks;

import android.content.Context;

import com.norritro.agent.Detector;
import com.norritro.agent.ZipFileScanner;

import java.util.EnumSet;

/**
 * On the old platforms that install archives with the "master key" flaw, the app's own APK is
 * checked for it: a tampered package.
 */
public class LegacyPlatformCheck extends Detector {
    public LegacyPlatformCheck(Context context) {
        super(context, "master key");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        String apk = context.getPackageCodePath();
        return found(ZipFileScanner.isSuspiciousZip(apk) ? apk : null);
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.TAMPER);
    }
}
