package com.norritro.agent;

import java.util.Collection;

/**
 * Bounded collections are those that have a maximum capacity.
 *
 */
public interface BoundedCollection extends Collection {

    /**
     * How many elements can fit in this collection.
     *
     * @return the maximum number of elements that this collection can hold.
     */
    public int getCapacity();

    /**
     * Whether the maximum capacity has been reached.
     */
    public boolean isFull();

}
