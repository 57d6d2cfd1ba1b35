package com.norritro.agent;

/**
 * The native encryption gave no result.
 */
public class EncryptionException extends Exception {
    private static final long serialVersionUID = 1L;

    public EncryptionException() {
        super();
    }
}
