package com.norritro.agent;

/**
 * Carries an AgentException out of a kit's start.
 */
public class WrappedAgentException extends RuntimeException {
    public WrappedAgentException(AgentException cause) {
        super(cause.getMessage(), cause);
    }
}
