package com.norritro.agent;

/**
 * Resolves the value for a key, or returns null when the key is not handled.
 */
interface IdResolver {
	/**
	 * A null result means the key is unhandled, not that its value is empty.
	 */
	abstract String resolve(String key);
}
