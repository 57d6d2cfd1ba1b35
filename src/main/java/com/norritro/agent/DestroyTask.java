/*
 * On the main thread, calls the owner's onCancel, which stops the renderer, web view and
 * requestor.
 */
package com.norritro.agent;

class DestroyTask implements Runnable {

    final AdLoader2 owner;

    DestroyTask(AdLoader2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onCancel();
    }
}
