package com.norritro.agent;

import android.content.Context;

/**
 * What the policy queue starts with: the app's services and the protected apps.
 */
public class AgentConfig {
    private final ServiceLocator serviceLocator;
    private final AgentConnector connector;

    public AgentConfig(ServiceLocator serviceLocator, AgentConnector connector) {
        this.serviceLocator = serviceLocator;
        this.connector = connector;
    }

    public Context getContext() {
        return serviceLocator.getContext();
    }

    public ServiceLocator getServiceLocator() {
        return serviceLocator;
    }

    public AgentConnector getConnector() {
        return connector;
    }
}
