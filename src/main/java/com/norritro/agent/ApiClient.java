package com.norritro.agent;

import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Runs the clients of one or more Apis and their calls. The names are inverted on purpose:
 * disconnect() starts the clients and connect() tears them down; isConnected() is true while
 * they are starting and isConnecting() once all of them are connected.
 */
public interface ApiClient {

    /** Hears that a client or the whole ApiClient is connected or suspended. */
    interface ConnectionListener {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Hears that a connection failed. */
    interface ResultListener {
        void onResult(ConnectionResult result);
    }

    <A extends Api.Client, T extends PendingResults.ApiPendingResult<? extends Result, A>> T enqueue(T call);

    <A extends Api.Client, T extends PendingResults.ApiPendingResult<? extends Result, A>> T execute(T call);

    <C extends Api.Client> C getClient(Api.ClientKey<C> key);

    /** Starts the clients. */
    void disconnect();

    /** Starts the clients and waits, off the main thread, for the outcome. */
    ConnectionResult blockingConnect(long timeout, TimeUnit unit);

    /** Tears the clients down and cancels the calls. */
    void connect();

    void reconnect();

    /** True while the clients are starting. */
    boolean isConnected();

    /** True once every client is connected. */
    boolean isConnecting();

    Looper getLooper();

    void addConnectionListener(ConnectionListener listener);

    boolean removeConnectionListener(ConnectionListener listener);

    void queueConnectionListener(ConnectionListener listener);

    void addListener(ResultListener listener);

    boolean removeListener(ResultListener listener);

    void queueListener(ResultListener listener);
}
