/*
 * Wraps a CertificateInfo created in the constructor and forwards every typed put to it with the
 * key unchanged; getText returns that object's text. The constructor and all put methods are
 * protected, so only subclasses or same-package code can create instances and add properties.
 */
package com.norritro.agent;

import java.util.Date;

/**
* 属性存储
*/
public class PropertyStore {
    private CertificateInfo store = null;

    protected PropertyStore() {
        this.store = new CertificateInfo();
    }

    public String getText() {
        return this.store.getText();
    }

    protected void putBoolean(String key, boolean value) {
        this.store.putBoolean(key, value);
    }

    protected void putBytes(String key, byte[] value) {
        this.store.putBytes(key, value);
    }

    protected void putDate(String key, Date value) {
        this.store.putDate(key, value);
    }

    protected void putDouble(String key, double value) {
        this.store.putDouble(key, value);
    }

    protected void putInt(String key, int value) {
        this.store.putInt(key, value);
    }

    protected void putLong(String key, long value) {
        this.store.putLong(key, value);
    }

    protected void putValue(String key, Node2 value) {
        this.store.putValue(key, value);
    }

    protected void putString(String key, String value) {
        this.store.putString(key, value);
    }
}
