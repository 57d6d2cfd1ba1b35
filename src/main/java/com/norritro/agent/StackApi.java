package com.norritro.agent;

import org.apache.commons.collections.Buffer;

/**
 * A collection that hands its elements out in a defined order.
 */
public interface StackApi extends Buffer {
}
