/*
 * Carries a status text, volume and mute flag from a service callback to the client's main
 * handler, where updateStatus compares them with the cached values and notifies the listener.
 */
package com.norritro.agent;

class StatusUpdateRunnable implements Runnable
{
    final CastCallbacks owner;
    final String statusText;
    final double volume;
    final boolean mute;
    
    StatusUpdateRunnable(final CastCallbacks owner, final String statusText, final double volume, final boolean mute) {
        this.owner = owner;
        this.statusText = statusText;
        this.volume = volume;
        this.mute = mute;
    }
    
    @Override
    public void run() {
        this.owner.client.updateStatus(this.statusText, this.volume, this.mute);
    }
}
