/*
 * Supplies elapsed time in milliseconds to callers that need a clock.
 */
package com.norritro.agent;

interface ElapsedClock {
	public long elapsedMillis();
}
