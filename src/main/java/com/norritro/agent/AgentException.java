package com.norritro.agent;

/**
 * A kit that cannot start as configured, such as a missing build id while one is required.
 */
public class AgentException extends RuntimeException {
    public AgentException(String message) {
        super(message);
    }
}
