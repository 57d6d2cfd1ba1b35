/*
 * PrivilegedAction that sets one system property to a given value; run returns the previous value,
 * or null if there was none.
 */
package com.norritro.agent;

import java.security.PrivilegedAction;

final class SetPropertyAction implements PrivilegedAction {
    final String key;
    final String value;

    SetPropertyAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object run() {
        return applyProperty();
    }

    public String applyProperty() {
        // System.setProperty throws NullPointerException for a null key or value.
        return System.setProperty(key, value);
    }
}
