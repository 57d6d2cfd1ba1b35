package com.norritro.agent;

/**
 * A stage that hands items of type T on to the next.
 */
public interface ChainedProcessor<T> {
}
