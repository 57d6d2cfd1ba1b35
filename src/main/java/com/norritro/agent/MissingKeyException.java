package com.norritro.agent;

/**
 * No key of the asked kind is available.
 */
public class MissingKeyException extends Exception {
    private static final long serialVersionUID = 1L;
}
