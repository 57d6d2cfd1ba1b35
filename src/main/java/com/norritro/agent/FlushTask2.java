/*
 * A queued task that calls start on the worker's current reporter when the worker thread reaches
 * it.
 */
package com.norritro.agent;

class FlushTask2 implements Runnable {

    final AgentWorker owner;

    FlushTask2(AgentWorker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Reporter2 reporter = owner.requestHandler;
        reporter.start();
    }
}
