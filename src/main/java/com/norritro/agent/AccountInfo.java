package com.norritro.agent;

/**
 * A name pair that ResourceTableReader reads from an entry (package name, secret) and that a
 * ResourceEntry2 names as its value type; EMPTY stands for a missing name.
 */
public class AccountInfo {
    public static final AccountInfo EMPTY = new AccountInfo(null, null);

    private final String packageName;
    private final String presharedSecret;

    public AccountInfo(String packageName, String presharedSecret) {
        this.packageName = packageName;
        this.presharedSecret = presharedSecret;
    }

    @Override
    public String toString() {
        return packageName + "=" + presharedSecret;
    }
}
