package com.norritro.agent;

import com.norritro.agent.android.ui.BBMisc;

import java.util.UUID;

/**
 * Stand-in for the push-messaging registration (the push service can't be had here): it keeps a
 * local token in the setting BBMisc.PREF_GCMSETTINGS and makes no network call.
 */
public class PushRegistrar {
    private final int flow;

    public PushRegistrar(int flow) {
        this.flow = flow;
    }

    /** Keeps the stored token, or makes one. */
    public void register() {
        if (PrefsStore.getSetting(BBMisc.PREF_GCMSETTINGS) == null) {
            refreshToken();
        }
    }

    public void refreshToken() {
        PrefsStore.setSetting(BBMisc.PREF_GCMSETTINGS, "local-" + flow + "-" + UUID.randomUUID());
    }
}
