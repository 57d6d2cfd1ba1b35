package com.norritro.agent;

/**
 * The key source failed.
 */
public class KeyProviderException extends Exception {
    private static final long serialVersionUID = 1L;
}
