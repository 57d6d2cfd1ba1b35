package com.norritro.agent;

/**
 * A PropertyStore that names its action, type and name (CommandRequest), and that takes
 * another store's entries under a key.
 */
public class ConfiguredElementBase extends PropertyStore {

    protected ConfiguredElementBase(String action, String type, String name) {
        putString("action", action);
        putString("type", type);
        putString("name", name);
    }

    protected void setCertificateInfo(String key, CertificateInfo info) {
        putValue(key, info);
    }
}
