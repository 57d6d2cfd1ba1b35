/*
 * Wraps System.clearProperty for one key as a PrivilegedAction, so it can go to
 * AccessController.doPrivileged; run returns the removed value or null.
 */
package com.norritro.agent;

import java.security.PrivilegedAction;

final class ClearPropertyAction implements PrivilegedAction {
    final String key;

    ClearPropertyAction(String key) {
        this.key = key;
    }

    @Override
    public Object run() {
        return clearProperty();
    }

    public String clearProperty() {
        return System.clearProperty(key);
    }
}
