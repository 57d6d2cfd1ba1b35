package com.norritro.agent;

/**
 * A task that another task waits for before it runs.
 */
public interface Dependency {
    boolean isFinished();
}
