package com.norritro.agent;

import java.io.InputStream;

/**
 * Hands the app's KitHandler to the HTTP client as its SslConfig.
 */
class KitHandlerAdapter implements SslConfig {
    private final KitHandler handler;

    KitHandlerAdapter(KitHandler handler) {
        this.handler = handler;
    }

    @Override
    public InputStream getKeyStoreStream() {
        return handler.getKeyStoreStream();
    }

    @Override
    public String getKeyStorePassword() {
        return handler.getKeyStorePassword();
    }
}
