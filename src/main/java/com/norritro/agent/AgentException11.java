package com.norritro.agent;

/**
 * A decryption failed; the message holds the native result.
 */
public class AgentException11 extends Exception {
    private static final long serialVersionUID = 1L;

    public AgentException11(String message) {
        super(message);
    }
}
