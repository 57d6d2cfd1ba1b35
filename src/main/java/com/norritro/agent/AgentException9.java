package com.norritro.agent;

/**
 * Thrown when JSON cannot be read or written.
 */
public class AgentException9 extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public AgentException9(String message) {
    super(message);
  }

  public AgentException9(String message, Throwable cause) {
    super(message, cause);
  }

  public AgentException9(Throwable cause) {
    super(cause);
  }
}
