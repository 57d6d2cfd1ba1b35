package com.norritro.agent;

/** A result that holds data until it is released. */
public interface Releasable {
    void release();
}
