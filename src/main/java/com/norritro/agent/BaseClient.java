package com.norritro.agent;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * A client of one Play services service. disconnect() (or initialize()) starts it: it binds the
 * broker at getStartServiceAction() in the Play services package, asks it for the service
 * (getServiceFromBroker) and, on code 0, wraps the service's binder and tells its listener
 * onConnected; any other outcome is a ConnectionResult. connect() tears it down. Results from the
 * service come back through ListenerHolders, delivered on the looper.
 */
public abstract class BaseClient<T extends IInterface> implements Api.Client, ConnectionClient2.Client {

    /** The broker's failure code when it answers 0 without a binder, or a call to it fails. */
    static final int INTERNAL_ERROR = 8;
    /** The code of a broker that can't be bound. */
    static final int SERVICE_INVALID = 9;

    private static final int DISCONNECTED = 1;
    private static final int CONNECTING = 2;
    private static final int CONNECTED = 3;

    private final Context context;
    private final Looper looper;
    final Handler handler;
    private final ConnectionClient2 listeners;
    private final String[] scopes;
    private final ArrayList<ListenerHolder<?>> callbacks = new ArrayList<ListenerHolder<?>>();
    private T service;
    private int state = DISCONNECTED;
    /** Whether the listeners may hear anything: from a start to the next teardown. */
    private boolean listenersEnabled;
    private ServiceConnection connection;

    protected BaseClient(Context context, Looper looper, ApiClient.ConnectionListener connectionListener,
            ApiClient.ResultListener resultListener, String... scopes) {
        this.context = context;
        this.looper = looper;
        this.handler = new Handler(looper);
        this.listeners = new ConnectionClient2(context, looper, this);
        this.listeners.addConnectionListener(connectionListener);
        this.listeners.addListener(resultListener);
        this.scopes = scopes;
        validateScopes(scopes);
    }

    /** For a client that its own listener starts and hears: connected is onDataReceived, suspended onConnected. */
    protected BaseClient(Context context, final ServiceClient.ConnectionListener connectionListener,
            ApiClient.ResultListener resultListener) {
        this(context, context.getMainLooper(), new ApiClient.ConnectionListener() {
            @Override
            public void onConnected(Bundle connectionHint) {
                connectionListener.onDataReceived(connectionHint);
            }

            @Override
            public void onConnectionSuspended(int cause) {
                connectionListener.onConnected();
            }
        }, resultListener);
    }

    protected abstract String getStartServiceAction();

    protected abstract String getServiceDescriptor();

    protected abstract void getServiceFromBroker(RemoteRequestService broker, PostInitCallback callback)
            throws RemoteException;

    protected abstract IInterface createServiceInterface(IBinder binder);

    /** Checks the scopes the client is built with; any scope will do unless a client says otherwise. */
    protected void validateScopes(String... scopes) {
    }

    public final String[] getScopes() {
        return this.scopes;
    }

    public final Context getContext() {
        return this.context;
    }

    public final Looper getLooper() {
        return this.looper;
    }

    /** The Intent that binds the broker. */
    Intent getStartServiceIntent() {
        return new Intent(getStartServiceAction()).setPackage(PlayServicesChecker.PACKAGE_NAME);
    }

    /** Starts the client. */
    public void initialize() {
        disconnect();
    }

    /** Starts the client: binds the broker. */
    @Override
    public void disconnect() {
        synchronized (this) {
            if (this.state != DISCONNECTED) {
                return;
            }
            this.listenersEnabled = true;
            this.state = CONNECTING;
            this.connection = new BrokerConnection();
        }
        if (!this.context.bindService(getStartServiceIntent(), this.connection, Context.BIND_AUTO_CREATE)) {
            fail(new ConnectionResult(SERVICE_INVALID, null));
        }
    }

    /** Tears the client down: drops its service and results, unbinds the broker. */
    @Override
    public void connect() {
        ServiceConnection bound;
        ArrayList<ListenerHolder<?>> dropped;
        synchronized (this) {
            this.listenersEnabled = false;
            dropped = new ArrayList<ListenerHolder<?>>(this.callbacks);
            this.callbacks.clear();
            this.state = DISCONNECTED;
            this.service = null;
            bound = this.connection;
            this.connection = null;
        }
        for (ListenerHolder<?> holder : dropped) {
            holder.unregister();
        }
        if (bound != null) {
            this.context.unbindService(bound);
        }
    }

    @Override
    public synchronized boolean isConnected() {
        return this.state == CONNECTED;
    }

    @Override
    public synchronized boolean isConnecting() {
        return this.state == CONNECTING;
    }

    @Override
    public synchronized boolean isConnected2() {
        return this.listenersEnabled;
    }

    /** The hint passed with onConnected. */
    @Override
    public Bundle getConnectionHint() {
        return null;
    }

    protected final void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    /** The service's interface; only while connected. */
    public T getService() {
        checkConnected();
        return this.service;
    }

    /** The broker's answer, on the looper: 0 with a binder connects, anything else fails. */
    @SuppressWarnings("unchecked")
    protected void onPostInitComplete(int statusCode, IBinder binder, Bundle hint) {
        synchronized (this) {
            if (this.state != CONNECTING) {
                return;
            }
            if (statusCode == 0 && binder != null) {
                this.service = (T) createServiceInterface(binder);
                this.state = CONNECTED;
            }
        }
        if (isConnected()) {
            this.listeners.dispatchOnConnected(getConnectionHint());
            return;
        }
        PendingIntent resolution = hint == null ? null : (PendingIntent) hint.getParcelable("pendingIntent");
        fail(new ConnectionResult(statusCode != 0 ? statusCode : INTERNAL_ERROR, resolution));
    }

    private void fail(ConnectionResult result) {
        ServiceConnection bound;
        synchronized (this) {
            this.state = DISCONNECTED;
            this.service = null;
            bound = this.connection;
            this.connection = null;
        }
        if (bound != null) {
            this.context.unbindService(bound);
        }
        this.listeners.dispatchOnConnectionFailed(result);
    }

    public void registerConnectionFailedListener(ApiClient.ResultListener listener) {
        this.listeners.addListener(listener);
    }

    /** The service went away: the client drops it and, on the looper, its listeners hear the cause. */
    public void notifyConnectionSuspended(final int cause) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ServiceConnection bound;
                synchronized (BaseClient.this) {
                    BaseClient.this.service = null;
                    BaseClient.this.state = DISCONNECTED;
                    bound = BaseClient.this.connection;
                    BaseClient.this.connection = null;
                }
                if (bound != null) {
                    BaseClient.this.context.unbindService(bound);
                }
                BaseClient.this.listeners.dispatchOnConnectionSuspended(cause);
            }
        });
    }

    /** Hands a result to its listener on the looper, or drops it once the client is torn down. */
    public final void addCallback(final ListenerHolder<?> holder) {
        synchronized (this) {
            this.callbacks.add(holder);
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                boolean live;
                synchronized (BaseClient.this) {
                    live = BaseClient.this.callbacks.remove(holder) && BaseClient.this.listenersEnabled;
                }
                if (live) {
                    holder.deliver();
                } else {
                    holder.onDeliveryFailed();
                }
            }
        });
    }

    private final class BrokerConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (this != BaseClient.this.connection) {
                return;
            }
            if (binder == null) {
                fail(new ConnectionResult(SERVICE_INVALID, null));
                return;
            }
            try {
                getServiceFromBroker(RemoteRequestService.Stub.asInterface(binder), new PostInitCallback());
            } catch (RemoteException e) {
                fail(new ConnectionResult(INTERNAL_ERROR, null));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (BaseClient.this) {
                if (this != BaseClient.this.connection) {
                    return;
                }
                BaseClient.this.service = null;
                BaseClient.this.state = DISCONNECTED;
                BaseClient.this.connection = null;
            }
            BaseClient.this.context.unbindService(this);
            BaseClient.this.listeners.dispatchOnConnectionSuspended(1);
        }
    }

    /** Takes the broker's answer and hands it to onPostInitComplete on the looper. */
    public final class PostInitCallback extends RemoteRequestService.Callbacks.Stub {
        @Override
        public void onPostInitComplete(final int statusCode, final IBinder binder, final Bundle hint) {
            BaseClient.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseClient.this.onPostInitComplete(statusCode, binder, hint);
                }
            });
        }
    }

    /** A result for a listener; it reaches the listener once, unless the client is torn down first. */
    public abstract class ListenerHolder<L> {
        private L listener;

        protected ListenerHolder(L listener) {
            this.listener = listener;
        }

        protected abstract void deliverResult(L listener);

        /** Frees what the result holds when no listener takes it. */
        protected abstract void onDeliveryFailed();

        final void deliver() {
            L target;
            synchronized (this) {
                target = this.listener;
            }
            if (target == null) {
                onDeliveryFailed();
            } else {
                deliverResult(target);
            }
        }

        final synchronized void unregister() {
            this.listener = null;
        }
    }

    /** A result that carries a DataHolder; the holder is closed when no listener takes it. */
    public abstract class DataHolderListenerHolder<L> extends ListenerHolder<L> {
        private final com.google.android.gms.common.data.DataHolder dataHolder;

        protected DataHolderListenerHolder(L listener, com.google.android.gms.common.data.DataHolder dataHolder) {
            super(listener);
            this.dataHolder = dataHolder;
        }

        @Override
        protected final void deliverResult(L listener) {
            deliverHolder(listener, this.dataHolder);
        }

        protected abstract void deliverHolder(L listener, com.google.android.gms.common.data.DataHolder dataHolder);

        @Override
        protected void onDeliveryFailed() {
            if (this.dataHolder != null) {
                this.dataHolder.ʻ();
            }
        }
    }
}
