package com.norritro.agent;

/**
 * Told by ToggleReceiver2 when the network comes or goes, and when a dispatch is asked for.
 */
interface RefreshScheduler {
    void setPolling(boolean connected);

    void scheduleRefresh();
}
