/*
 * A queued task that calls pause on the worker's reporter when the worker thread reaches it.
 */
package com.norritro.agent;

class ResetTask implements Runnable {

    final AgentWorker owner;

    ResetTask(AgentWorker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Reporter2 reporter = owner.requestHandler;
        reporter.pause();
    }
}
