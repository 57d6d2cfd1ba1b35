package com.norritro.agent;

import java.nio.charset.Charset;

/**
 * A salted passcode hash as SsoCredentialStore keeps it: the key is the salt, the value the hash
 * that ShaCrypt computes from the passcode and that salt.
 */
public class AuthToken {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String key;
    private final String value;

    private AuthToken(String value, String key) {
        this.value = value;
        this.key = key;
    }

    /** Hashes the passcode with a new random salt. */
    public static AuthToken createToken(String password) {
        String value = ShaCrypt.hashSha256WithSalt(password.getBytes(UTF8), null);
        // The crypt result is the salt, then '$' and the hash.
        return new AuthToken(value, value.substring(0, value.lastIndexOf('$')));
    }

    /** Hashes the passcode with a given salt, to compare with a stored token. */
    public static AuthToken createWithKey(String password, String salt) {
        return new AuthToken(ShaCrypt.hashSha256WithSalt(password.getBytes(UTF8), salt), salt);
    }

    public static AuthToken fromParts(String hash, String salt) {
        return new AuthToken(hash, salt);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean matchesValue(AuthToken other) {
        return other != null && value != null && value.equals(other.value);
    }
}
