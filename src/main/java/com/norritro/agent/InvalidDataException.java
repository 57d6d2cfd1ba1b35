package com.norritro.agent;

/**
 * A key has the wrong length for its kind.
 */
public class InvalidDataException extends Exception {
    private static final long serialVersionUID = 1L;
}
