package com.norritro.agent;

/**
 * Run when a QueueWorker2 has no more requests.
 */
interface Action {

    void execute();
}
