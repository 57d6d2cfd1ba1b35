package com.norritro.agent;

import android.content.Context;

import java.util.Collection;
import java.util.Collections;

/**
 * A part of the crash kits. AgentInitializer hands each kit its context and id manager, runs
 * initialize() during start-up and, when that gives true, computeResult() in the background.
 */
public abstract class Kit {
    private Context context;
    private Keys settings;
    private AgentInitializer initializer;

    void attach(Context context, Keys settings, AgentInitializer initializer) {
        this.context = context;
        this.settings = settings;
        this.initializer = initializer;
    }

    protected boolean initialize() {
        return true;
    }

    protected abstract Object computeResult();

    public abstract String getVersion();

    public abstract String getIdentifier();

    public Context getContext() {
        return context;
    }

    Keys getSettings() {
        return settings;
    }

    AgentInitializer getInitializer() {
        return initializer;
    }

    AgentInitializer getController() {
        return initializer;
    }

    Collection<Dependency> getDependencies() {
        return Collections.emptyList();
    }
}
