package com.norritro.agent;

/**
 * Carries a banner's MediaListener to the ad manager as its CallbackRegistry2 binder.
 */
public final class RegistryService extends CallbackRegistry2.Stub {
    private final MediaListener listener;

    public RegistryService(MediaListener listener) {
        this.listener = listener;
    }
}
