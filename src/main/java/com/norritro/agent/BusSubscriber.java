package com.norritro.agent;

/**
 * A subscriber of the policy bus. Creating one registers it; for each dispatched policy it gets
 * onEnable, then one accept call per policy element, then onShutdown.
 */
public abstract class BusSubscriber {

    protected BusSubscriber() {
        PolicyBus.register(this);
    }

    public boolean acceptEvent(RootAndTamperPolicy policy) {
        return false;
    }

    public boolean acceptEvent(SyncPolicy policy) {
        return false;
    }

    public boolean acceptCommand(FileSettings settings) {
        return false;
    }

    public boolean acceptCommand(SyncConfig config) {
        return false;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void onShutdown() {
    }
}
