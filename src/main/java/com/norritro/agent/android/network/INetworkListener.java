/*
 * Callback pair that NetworkStateReceiver calls on each listener for every broadcast it gets.
 */
package com.norritro.agent.android.network;

public interface INetworkListener {
    public void onNetworkReconnected();
    public void onNetworkDisconnected();
}
