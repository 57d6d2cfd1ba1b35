package com.norritro.agent;

import android.content.IntentFilter;

/**
 * The broadcast that closes the welcome screen.
 */
public final class FinishActionHelper {
    public static final String ACTION_FINISH = "com.norritro.agent.action.FINISH_WELCOME";

    private FinishActionHelper() {
    }

    public static IntentFilter createFinishFilter() {
        return new IntentFilter(ACTION_FINISH);
    }
}
