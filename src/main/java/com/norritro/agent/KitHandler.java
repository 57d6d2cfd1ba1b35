package com.norritro.agent;

import java.io.InputStream;

/**
 * What the app gives the crash core for its https calls: a trust store and its password.
 */
public interface KitHandler {
    InputStream getKeyStoreStream();

    String getKeyStorePassword();
}
