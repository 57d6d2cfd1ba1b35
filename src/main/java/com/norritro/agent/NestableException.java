package com.norritro.agent;

/**
 * A file-crypto failure with a message.
 */
public class NestableException extends Exception {
    private static final long serialVersionUID = 1L;

    public NestableException(String message) {
        super(message);
    }
}
