package com.norritro.agent;

import java.io.InputStream;

/**
 * The trust store HttpClient2 builds its https socket factory from.
 */
public interface SslConfig {
    InputStream getKeyStoreStream();

    String getKeyStorePassword();
}
