package com.norritro.agent;

import android.content.Context;

/**
 * An update checker as BetaKit starts it.
 */
interface UpdateCheckerContract {
    void init(Context appContext, BetaKit settings, Keys prefs, EndpointConfig appInfo, Installer installer, Storage storage,
            Clock2 clock, HttpClient2 taskRunner);

    boolean isEnabled();
}
