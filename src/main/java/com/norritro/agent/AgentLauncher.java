package com.norritro.agent;

/**
 * Crashes on purpose, on its own thread, to try the crash capture.
 */
class AgentLauncher extends Thread {
    AgentLauncher() {
        super("agent-test-crash");
    }

    @Override
    public void run() {
        throw new RuntimeException("This is a test crash");
    }
}
