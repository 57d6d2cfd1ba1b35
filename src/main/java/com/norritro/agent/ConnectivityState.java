package com.norritro.agent;

/**
 * Tells the report uploader whether a crash is being handled right now (it stops while true).
 */
interface ConnectivityState {
    boolean isConnected();
}
