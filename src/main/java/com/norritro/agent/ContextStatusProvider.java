package com.norritro.agent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import java.util.EnumSet;

/**
 * The app itself runs debuggable or under a debugger: a sign of a repackaged or tampered build.
 */
public class ContextStatusProvider extends Detector {
    public ContextStatusProvider(Context context) {
        super(context, "app debuggable");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return found("debuggable flag on " + context.getPackageName());
        }
        return found(Debug.isDebuggerConnected() ? "debugger connected" : null);
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.TAMPER);
    }
}
