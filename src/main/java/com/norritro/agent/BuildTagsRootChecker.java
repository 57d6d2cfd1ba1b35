package com.norritro.agent;

import android.content.Context;
import android.os.Build;
import java.util.EnumSet;

/**
 * The system build is signed with test keys.
 */
public class BuildTagsRootChecker extends Detector {
    public BuildTagsRootChecker(Context context) {
        super(context, "build tags");
    }

    @Override
    public CheckResult detect(Context context, boolean bypass) {
        String tags = Build.TAGS;
        return found(tags != null && tags.contains("test-keys") ? "build tags " + tags : null);
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.ROOT);
    }
}
