package com.norritro.agent;

/**
 * Hears the integrity monitor: each check's result, and whether the agent is now in the enforced
 * (problem found) state.
 */
public interface StatusListener2 {
    void onResult(boolean found, String category, String detail);

    void onStateChanged(boolean enforced);
}
