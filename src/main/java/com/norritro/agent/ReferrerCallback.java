package com.norritro.agent;

import android.content.Context;

import java.util.Map;

/**
 * A data-layer listener that ResourceManager adds beside ResultCallback6. Nothing in the code says
 * what it reads, so it keeps the context and reads nothing.
 */
class ReferrerCallback implements EventStore.Listener {
    final Context context;

    ReferrerCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onApply(Map<String, Object> map) {
    }
}
