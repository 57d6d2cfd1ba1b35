package com.norritro.android.ipc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.norritro.agent.AppControllerClientCallbacks;
import com.norritro.agent.CallbackList;
import com.norritro.agent.IndexedItem;
import com.norritro.agent.NodeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The service that wrapped apps bind: through its binder they register their callbacks with
 * their package and label; the agent reaches them through the live registrations.
 */
public class AppControllerService extends Service {
    private static final List<CallbackList> sessions = new CopyOnWriteArrayList<>();
    private static int nextKey = 0;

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

    /** The service's binder. */
    public class AuthCallbacks extends Binder {
        /** Registers a client's callbacks under its package and label; returns the session key. */
        public int register(AppControllerClientCallbacks callbacks, String packageName, String label) {
            synchronized (sessions) {
                for (CallbackList session : sessions) {
                    if (session.getOwner().getName().equals(packageName) && session.getLabel().equals(label)) {
                        session.getItems().add(new IndexedItem(callbacks));
                        return session.getKey();
                    }
                }
                CallbackList session = new CallbackList(packageName, label, nextKey++);
                session.getItems().add(new IndexedItem(callbacks));
                sessions.add(session);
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
    public IBinder onBind(Intent intent) {
        return new AuthCallbacks();
    }
}
