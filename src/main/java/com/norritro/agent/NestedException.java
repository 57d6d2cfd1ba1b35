package com.norritro.agent;

/**
 * A file that should be encrypted has no header.
 */
public class NestedException extends NestableException {
    private static final long serialVersionUID = 1L;

    public NestedException(String message) {
        super(message);
    }
}
