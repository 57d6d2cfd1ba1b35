/*
 * Runs on the client's main handler to tell the cast listener, if one is set, that the application
 * disconnected with the given code.
 */
package com.norritro.agent;

class DisconnectCallback implements Runnable
{
    final CastCallbacks owner;
    final int code;
    
    DisconnectCallback(final CastCallbacks owner, final int code) {
        this.owner = owner;
        this.code = code;
    }
    
    @Override
    public void run() {
        if (this.owner.client.castListener != null) {
            this.owner.client.castListener.onApplicationDisconnected(this.code);
        }
    }
}
