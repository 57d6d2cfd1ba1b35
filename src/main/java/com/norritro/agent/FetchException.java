package com.norritro.agent;

/**
 * The key server's address or reply could not be used.
 */
public class FetchException extends Exception {
    private static final long serialVersionUID = 1L;

    public FetchException(Throwable cause) {
        super(cause);
    }
}
