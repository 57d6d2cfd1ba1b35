/*
 * Plain holder for optional settings. Each has-method treats null strings and a -1 integer as
 * unset. Priority counts as set only when it is 0 or more, while enabledState counts as set for
 * any value other than -1. So enabledState = -5 counts as set but not enabled.
 */
package com.norritro.agent;

class SettingsData implements ConfigValue {

    String locale;
    /**
     * -1 means unset.
     */
    int priority = -1;
    /**
     * -1 means unset; only 1 means enabled.
     */
    int enabledState = -1;
    String userId;
    String token;

    public boolean hasLocale() {
        return this.locale != null;
    }

    public String getLocale() {
        return this.locale;
    }

    public boolean hasPriority() {
        return this.priority >= 0;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean hasUserId() {
        return this.userId != null;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean hasToken() {
        return this.token != null;
    }

    public String getToken() {
        return this.token;
    }

    public boolean hasEnabledState() {
        return this.enabledState != -1;
    }

    public boolean isEnabled() {
        return this.enabledState == 1;
    }
}
