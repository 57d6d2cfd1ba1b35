package com.norritro.agent;

/**
 * One registered callbacks object of a wrapped app.
 */
public class IndexedItem {
    private final AppControllerClientCallbacks source;

    public IndexedItem(AppControllerClientCallbacks source) {
        this.source = source;
    }

    public AppControllerClientCallbacks getSource() {
        return source;
    }
}
