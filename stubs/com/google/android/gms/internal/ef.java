/*
 * Stand-in for Play services' analytics parameter (Play services are not on this host): a named
 * value with an optional version.
 */
package com.google.android.gms.internal;

public final class ef {

    private final String name;
    private final String value;
    private final String version;

    public ef(String name, String value, String version) {
        this.name = name;
        this.value = value;
        this.version = version;
    }

    /** The name. */
    public String ˊ() {
        return this.name;
    }

    /** The value. */
    public String ˋ() {
        return this.value;
    }

}
