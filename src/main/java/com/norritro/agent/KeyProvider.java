package com.norritro.agent;

/**
 * The source of the keys that the management provider hands to trusted apps.
 */
public interface KeyProvider {
    enum KeyKind {KEY, TOKEN, SIGNATURE}

    /** The key of that kind, or null when there is none. */
    byte[] getKey(KeyKind kind) throws KeyProviderException;
}
