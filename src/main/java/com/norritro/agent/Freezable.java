package com.norritro.agent;

/** A row view that can be copied into a value that outlives its buffer. */
public interface Freezable<T> {
    T freeze();
}
