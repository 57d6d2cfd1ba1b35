package com.norritro.android.ipc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.norritro.agent.ActionEvent;
import com.norritro.agent.AppControllerClientCallbacks;
import com.norritro.agent.CallbackList;
import com.norritro.agent.ControllerCallback2;
import com.norritro.agent.IndexedItem;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.NodeVisitor;
import com.norritro.agent.PackageInstallManager;
import com.norritro.agent.RecentAppsManager;
import com.norritro.agent.UpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The service that wrapped apps bind: through its binder they register their callbacks with
 * their package and label; the agent reaches them through the live registrations: their package's
 * stored policies, and a failure when the service goes down.
 */
public class AppControllerService extends Service implements UpdateListener {
    private static final List<CallbackList> sessions = new CopyOnWriteArrayList<>();
    private static int nextKey = 0;
    private final AuthCallbacks binder = new AuthCallbacks();

    /** The live registrations; those whose client died are dropped. */
    public static List<CallbackList> getActiveSessions() {
        for (CallbackList session : sessions) {
            for (IndexedItem item : session.getItems()) {
                if (!item.getSource().asBinder().isBinderAlive()) {
                    session.getItems().remove(item);
                }
            }
            if (session.getItems().isEmpty()) {
                sessions.remove(session);
            }
        }
        return new ArrayList<>(sessions);
    }

    /** The service's binder; a wrapped app in another process registers through transact. */
    public class AuthCallbacks extends Binder {
        static final String DESCRIPTOR = "com.norritro.android.ipc.iface.IAppControllerService";
        public static final int TRANSACTION_register = 1;

        public AuthCallbacks() {
            attachInterface(null, DESCRIPTOR);
        }

        /** Register reads the client's callbacks binder, its package and label; replies the key. */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_register) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int key = register(AppControllerClientCallbacks.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString());
            reply.writeNoException();
            reply.writeInt(key);
            return true;
        }

        /** Registers a client's callbacks under its package and label; returns the session key. */
        public int register(AppControllerClientCallbacks callbacks, String packageName, String label) {
            synchronized (sessions) {
                for (CallbackList session : sessions) {
                    if (session.getOwner().getName().equals(packageName) && session.getLabel().equals(label)) {
                        session.getItems().add(new IndexedItem(callbacks));
                        RecentAppsManager.getInstance().add(packageName, label, session.getKey());
                        return session.getKey();
                    }
                }
                CallbackList session = new CallbackList(packageName, label, nextKey++);
                session.getItems().add(new IndexedItem(callbacks));
                sessions.add(session);
                RecentAppsManager.getInstance().add(packageName, label, session.getKey());
                return session.getKey();
            }
        }

        public void unregister(AppControllerClientCallbacks callbacks) {
            for (CallbackList session : sessions) {
                for (IndexedItem item : session.getItems()) {
                    if (item.getSource().asBinder() == callbacks.asBinder()) {
                        session.getItems().remove(item);
                    }
                }
            }
            getActiveSessions();
        }

        /** Walks the live registrations with the visitor. */
        public void accept(NodeVisitor visitor) {
            for (CallbackList session : getActiveSessions()) {
                visitor.visitGroup(session);
                for (IndexedItem item : session.getItems()) {
                    visitor.visitItem(item);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PackageInstallManager.getInstance().addListener(this);
    }

    /** A stored per-app policy goes to the wrapped apps registered under its package. */
    @Override
    public void onUpdate(ActionEvent event) {
        for (CallbackList session : getActiveSessions()) {
            if (session.getOwner().getName().equals(event.getTarget().getName())) {
                for (IndexedItem item : session.getItems()) {
                    try {
                        item.getSource().onUpdate();
                    } catch (RemoteException e) {
                        LogDispatcher.logException(e);
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The agent's controller goes away: the bound wrapped apps are told of the failure. */
    @Override
    public void onDestroy() {
        binder.accept(new ControllerCallback2(binder));
        PackageInstallManager.getInstance().addListener(null);
        super.onDestroy();
    }
}
