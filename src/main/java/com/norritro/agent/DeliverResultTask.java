/*
 * Hands the finished ResponseData to the owner's listener on the main thread, holding listenerLock
 * so it waits for doWork to leave its block.
 */
package com.norritro.agent;

class DeliverResultTask implements Runnable {
    final AdLoader2 owner;
    final ResponseData result;

    DeliverResultTask(AdLoader2 owner, ResponseData result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        synchronized (owner.listenerLock) {
            owner.listener.onEvent(this.result);
        }
    }
}
