/*
 * Immutable pair of strings, set once and read as public fields.
 */
package com.norritro.agent;

public class StringPair {

	public final String first;
	public final String second;

	public StringPair(final String first, final String second) {
		this.first = first;
		this.second = second;
	}
}
