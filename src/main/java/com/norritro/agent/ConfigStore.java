package com.norritro.agent;

import android.content.Context;

/**
 * A module's settings (a SettingsMap) with the device's enrollment state: each state is a flag
 * stored under its own key, so it survives a restart.
 */
public abstract class ConfigStore extends SettingsMap {
    public static final String READY = "ready";
    public static final String REGISTERED = "registered";
    public static final String SUSPENDED = "suspended";
    public static final String MONITORED = "monitored";
    public static final String LOCKED = "locked";
    public static final String ENABLED = "enabled";
    public static final String SERVER_URL = "serverUrl";

    protected ConfigStore(Context context) {
        super(context);
    }

    public String get(String key) {
        return (String) super.get(key);
    }

    public boolean isSet(String flag) {
        return "true".equals(get(flag));
    }

    public void setFlag(String flag, boolean value) {
        putPersistent(flag, Boolean.toString(value));
    }

    public boolean isReady() {
        return isSet(READY);
    }

    public boolean isRegistered() {
        return isSet(REGISTERED);
    }

    public boolean isSuspended() {
        return isSet(SUSPENDED);
    }

    public boolean isMonitored() {
        return isSet(MONITORED);
    }

    public boolean isLocked() {
        return isSet(LOCKED);
    }

    public void setLocked(boolean locked) {
        setFlag(LOCKED, locked);
    }

    public boolean isEnabled() {
        return isSet(ENABLED);
    }

    public String getServerUrl() {
        return get(SERVER_URL);
    }

    public void setServerUrl(String url) {
        putPersistent(SERVER_URL, url);
    }
}
