package com.norritro.agent;

/**
 * Runs once at the start after a crash.
 */
public interface CrashListener {
    void execute();
}
