package com.norritro.agent;

import android.os.Bundle;

/** The listener of a client that the ads start by themselves (BaseClient's three-argument form). */
public final class ServiceClient {

    private ServiceClient() {
    }

    /** onDataReceived: the client is connected, with its hint; onConnected: it was suspended. */
    public interface ConnectionListener {
        void onConnected();

        void onDataReceived(Bundle data);
    }
}
