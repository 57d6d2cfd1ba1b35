/*
 * A queued task that calls resume on the worker's reporter when the worker thread reaches it.
 */
package com.norritro.agent;

class ReportTask implements Runnable {

    final AgentWorker owner;

    ReportTask(AgentWorker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.requestHandler.resume();
    }
}
