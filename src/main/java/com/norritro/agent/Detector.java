package com.norritro.agent;

import android.content.Context;

import java.util.EnumSet;

/**
 * One check of the security battery. detect looks for its condition and stores what it found in
 * path, which is also its detail text.
 */
public abstract class Detector {

    public enum CheckResult {PASSED, FOUND, NOT_FOUND, FAILED}

    public enum Capability {ROOT, TAMPER, HOOK}

    protected String path = "";

    private final String name;

    public Detector(Context context, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return path;
    }

    /** Runs detect; a FOUND condition is the runner's finding, PASSED. */
    public CheckResult run(Context context, boolean bypass) {
        path = "";
        CheckResult result = detect(context, bypass);
        return result == CheckResult.FOUND ? CheckResult.PASSED : result;
    }

    public abstract CheckResult detect(Context context, boolean bypass);

    public abstract EnumSet<Capability> getOptions();

    /** FOUND with the given detail, or NOT_FOUND for a null one. */
    protected CheckResult found(String detail) {
        if (detail == null) {
            return CheckResult.NOT_FOUND;
        }
        path = detail;
        return CheckResult.FOUND;
    }
}
