package com.norritro.agent;

import android.content.Context;
import android.os.Looper;

/**
 * An API that an ApiClient can run: the factory of its client, the key the client is found under
 * and the scopes it asks for.
 */
public final class Api<O> {

    /**
     * A connection to one service. The names are inverted on purpose: disconnect() starts it and
     * connect() tears it down; isConnected() and isConnecting() keep their sense.
     */
    public interface Client {
        void disconnect();

        void connect();

        boolean isConnected();

        boolean isConnecting();
    }

    /** Builds the client of an Api; the lowest priority number wins when failures compete. */
    public interface ClientFactory<C extends Client, O> {
        C createClient(Context context, Looper looper, com.google.android.gms.internal.fc settings, O options,
                ApiClient.ConnectionListener connectionListener, ApiClient.ResultListener resultListener);

        int getPriority();
    }

    /** The options an Api takes. */
    public interface ClientTypes {
        /** An Api that takes no options. */
        final class AnyClientType implements ClientTypes {
            private AnyClientType() {
            }
        }
    }

    /** Finds a client in its ApiClient. */
    public static final class ClientKey<C extends Client> {
    }

    private final ClientFactory<?, O> factory;
    private final ClientKey<?> clientKey;
    private final Scope[] scopes;

    public <C extends Client> Api(ClientFactory<C, O> factory, ClientKey<C> clientKey, Scope... scopes) {
        this.factory = factory;
        this.clientKey = clientKey;
        this.scopes = scopes;
    }

    public ClientFactory<?, O> getFactory() {
        return this.factory;
    }

    public ClientKey<?> getClientKey() {
        return this.clientKey;
    }

    public Scope[] getScopes() {
        return this.scopes;
    }
}
