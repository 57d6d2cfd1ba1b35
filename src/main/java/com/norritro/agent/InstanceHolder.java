package com.norritro.agent;

/**
 * Holds the last error that ActivityErrorHandler published, for the error screen it starts.
 */
public class InstanceHolder {
    private static Throwable instance;

    public static synchronized void setInstance(Throwable error) {
        instance = error;
    }

    public static synchronized Throwable getInstance() {
        return instance;
    }
}
