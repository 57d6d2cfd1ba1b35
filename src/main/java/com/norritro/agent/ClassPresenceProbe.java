package com.norritro.agent;

import android.content.Context;
import java.util.EnumSet;

/**
 * A hook framework's classes are loadable in the app.
 */
public class ClassPresenceProbe extends Detector {
    public ClassPresenceProbe(Context context) {
        super(context, "hook class");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        for (String name : new String[]{"de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"}) {
            try {
                Class.forName(name, false, context.getClassLoader());
                return found(name);
            } catch (ClassNotFoundException e) {
                // not loaded
            }
        }
        return CheckResult.NOT_FOUND;
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.HOOK);
    }
}
