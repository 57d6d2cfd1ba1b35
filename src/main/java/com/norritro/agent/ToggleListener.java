package com.norritro.agent;

/**
 * Told by ToggleReceiver when the network comes or goes, and when a dispatch is asked for.
 */
interface ToggleListener {
    void onComplete(boolean connected);

    void onStop();
}
