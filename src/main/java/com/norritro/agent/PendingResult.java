package com.norritro.agent;

/** A call's result that comes later; await blocks until it is there. */
public interface PendingResult<R> {
    R await();
}
