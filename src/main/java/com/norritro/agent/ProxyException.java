package com.norritro.agent;

/**
 * A file-proxy call failed; wraps the cause.
 */
public class ProxyException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProxyException(Throwable cause) {
        super(cause);
    }
}
