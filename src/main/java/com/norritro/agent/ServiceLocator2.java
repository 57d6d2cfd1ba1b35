package com.norritro.agent;

/**
 * The app's events; each makes its new event params.
 */
public enum ServiceLocator2 {
    INSTANCE, ENCRYPT_FAILED, DECRYPT_FAILED;

    public RequestParams2 newEvent() {
        return new RequestParams2(name());
    }
}
