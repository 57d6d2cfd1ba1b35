package com.norritro.agent;

/**
 * Wraps the exception that an error handler reports, keeping it as the cause.
 */
public class ChainedException extends Exception {
    private static final long serialVersionUID = 1L;

    public ChainedException(Throwable cause) {
        super(cause);
    }
}
