package com.norritro.agent;

/**
 * Thrown when a value cannot be resolved, such as one of the wrong type.
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }
}
