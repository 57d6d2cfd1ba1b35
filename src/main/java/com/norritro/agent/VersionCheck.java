/*
 * True for any version number of 3200000 or more, else false.
 */
package com.norritro.agent;

public final class VersionCheck {
    public static boolean isVersionSupported(int i) {
        return i >= 3200000;
    }
}
