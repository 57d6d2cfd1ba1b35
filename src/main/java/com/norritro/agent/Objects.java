package com.norritro.agent;

import java.util.Arrays;

/**
 * Null-safe equality and hashing of several values (ImageTarget's keys and targets).
 */
final class Objects {
    private Objects() {
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
