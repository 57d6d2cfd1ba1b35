/*
 * Extends Iterator so a cursor can also step backwards through hasPrevious and previous.
 */
package com.norritro.agent;

import java.util.Iterator;

public interface BidirectionalIterator extends Iterator {
	boolean hasPrevious();

	Object previous();
}
