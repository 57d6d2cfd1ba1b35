/*
 * Holds one ad request's parameters behind the Stats interface; the constructor stores each
 * argument as given, keeping the caller's names set reference.
 */
package com.norritro.agent;

import java.util.Date;
import java.util.Set;

public final class RequestParams implements Stats  {

    private final Date date;
    private final int count;
    private final Set<String> names;
    private final boolean enabled;
    private final int version;

    public RequestParams(final Date date, final int count, final Set<String> names, final boolean enabled, final int version) {
        this.date = date;
        this.count = count;
        this.names = names;
        this.enabled = enabled;
        this.version = version;
    }

    @Override
    public Date getTimestamp() {
        return date;
    }

    @Override
    public int getLevel() {
        return count;
    }

    @Override
    public Set<String> getKeys() {
        return names;
    }

    /**
     * Returns the version argument, while getLevel returns count.
     */
    @Override
    public int getCount() {
        return version;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

}
