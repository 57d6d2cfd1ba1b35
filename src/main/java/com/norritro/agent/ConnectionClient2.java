package com.norritro.agent;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Holds the connection and failure listeners of a client or an ApiClient and tells them what
 * happens, while its owner lets it (isConnected2()). onConnected goes out only while the owner is
 * connected too, and a listener added while it is connected hears onConnected on the looper.
 * remove* only answers whether a listener is registered; queue* unregisters it.
 */
final class ConnectionClient2 {

    /** The owner, asked before each delivery. */
    interface Client {
        /** Whether listeners may hear anything now. */
        boolean isConnected2();

        Bundle getConnectionHint();

        boolean isConnected();
    }

    private final Client client;
    private final Handler handler;
    private final ArrayList<ApiClient.ConnectionListener> connectionListeners = new ArrayList<ApiClient.ConnectionListener>();
    private final ArrayList<ApiClient.ResultListener> resultListeners = new ArrayList<ApiClient.ResultListener>();

    ConnectionClient2(Context context, Looper looper, Client client) {
        this.client = client;
        this.handler = new Handler(looper);
    }

    private synchronized ArrayList<ApiClient.ConnectionListener> connectionListeners() {
        return new ArrayList<ApiClient.ConnectionListener>(this.connectionListeners);
    }

    void dispatchOnConnected(Bundle connectionHint) {
        for (ApiClient.ConnectionListener listener : connectionListeners()) {
            if (!this.client.isConnected2() || !this.client.isConnected()) {
                return;
            }
            if (isRegistered(listener)) {
                listener.onConnected(connectionHint);
            }
        }
    }

    void dispatchOnConnectionSuspended(int cause) {
        for (ApiClient.ConnectionListener listener : connectionListeners()) {
            if (!this.client.isConnected2()) {
                return;
            }
            if (isRegistered(listener)) {
                listener.onConnectionSuspended(cause);
            }
        }
    }

    void dispatchOnConnectionFailed(ConnectionResult result) {
        ArrayList<ApiClient.ResultListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<ApiClient.ResultListener>(this.resultListeners);
        }
        for (ApiClient.ResultListener listener : listeners) {
            if (!this.client.isConnected2()) {
                return;
            }
            synchronized (this) {
                if (!this.resultListeners.contains(listener)) {
                    continue;
                }
            }
            listener.onResult(result);
        }
    }

    private synchronized boolean isRegistered(ApiClient.ConnectionListener listener) {
        return this.connectionListeners.contains(listener);
    }

    void addConnectionListener(final ApiClient.ConnectionListener listener) {
        synchronized (this) {
            if (this.connectionListeners.contains(listener)) {
                return;
            }
            this.connectionListeners.add(listener);
        }
        if (this.client.isConnected()) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (client.isConnected2() && client.isConnected() && isRegistered(listener)) {
                        listener.onConnected(client.getConnectionHint());
                    }
                }
            });
        }
    }

    synchronized boolean removeConnectionListener(ApiClient.ConnectionListener listener) {
        return this.connectionListeners.contains(listener);
    }

    synchronized void queueConnectionListener(ApiClient.ConnectionListener listener) {
        this.connectionListeners.remove(listener);
    }

    synchronized void addListener(ApiClient.ResultListener listener) {
        if (!this.resultListeners.contains(listener)) {
            this.resultListeners.add(listener);
        }
    }

    synchronized boolean removeListener(ApiClient.ResultListener listener) {
        return this.resultListeners.contains(listener);
    }

    synchronized void queueListener(ApiClient.ResultListener listener) {
        this.resultListeners.remove(listener);
    }
}
