package com.norritro.agent;

/**
 * Thrown when JSON text is malformed or does not fit the expected type.
 */
public class DecodeException extends AgentException9 {
  private static final long serialVersionUID = 1L;

  public DecodeException(String message, Throwable cause) {
    super(message, cause);
  }

  public DecodeException(Throwable cause) {
    super(cause);
  }
}
