package com.norritro.agent;

/**
 * Receives the management provider's internal errors.
 */
public interface ErrorReporter {
    void report(Throwable error);
}
