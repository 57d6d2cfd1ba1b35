package com.norritro.agent;

import java.util.Date;
import java.util.Set;

/**
 * The targeting handed to a mediation adapter.
 */
public interface Stats {
    Date getTimestamp();

    int getLevel();

    Set<String> getKeys();

    int getCount();

    boolean isEnabled();
}
