package com.norritro.agent;

import android.app.Activity;

/**
 * Tracker settings that EventAgent.init applies; a null field is not set.
 */
class ConfigSettings {
    private final String token;
    private final Double ratio;
    private final Long limit;
    private final Boolean enabled;
    private final Boolean debug;
    private final boolean verbose;

    ConfigSettings(String token, Double ratio, Long limit, Boolean enabled, Boolean debug, boolean verbose) {
        this.token = token;
        this.ratio = ratio;
        this.limit = limit;
        this.enabled = enabled;
        this.debug = debug;
        this.verbose = verbose;
    }

    boolean hasToken() {
        return token != null;
    }

    String getToken() {
        return token;
    }

    boolean hasRatio() {
        return ratio != null;
    }

    double getRatio() {
        return ratio;
    }

    boolean hasLimit() {
        return limit != null;
    }

    long getLimit() {
        return limit;
    }

    boolean isEnabledSet() {
        return enabled != null;
    }

    boolean isEnabled() {
        return enabled;
    }

    boolean isDebugSet() {
        return debug != null;
    }

    boolean isDebug() {
        return debug;
    }

    /** Whether crashes are reported. */
    boolean isVerbose() {
        return verbose;
    }

    String resolveActivityName(Activity activity) {
        return activity.getClass().getCanonicalName();
    }
}
