/*
 * Final exception type adding no behaviour; each constructor passes its message and/or cause
 * straight to AgentException9.
 */
package com.norritro.agent;

public final class AgentException8 extends AgentException9{
	private static final long serialVersionUID8 = 1L;

	public AgentException8(String message) {
		super(message);
	}

	public AgentException8(String message, Throwable cause) {
		super(message, cause);
	}
	
	public AgentException8(Throwable cause) {
		super(cause);
	}
}
