package com.norritro.agent;

/**
 * Receives the text crash reports of ErrorReporter2.
 */
public interface Reporter {
    boolean report(CrashReport2 report);

    String getName();
}
