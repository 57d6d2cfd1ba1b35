package com.norritro.agent;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds an https socket factory that trusts only the certificates of an SslConfig's store.
 */
final class SslSocketFactories {
    private SslSocketFactories() {
    }

    static SSLSocketFactory create(SslConfig config) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        String password = config.getKeyStorePassword();
        InputStream input = config.getKeyStoreStream();
        try {
            store.load(input, password != null ? password.toCharArray() : null);
        } finally {
            Closeables.closeQuietly(input, "key store");
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context.getSocketFactory();
    }
}
