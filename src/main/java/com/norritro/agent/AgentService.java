package com.norritro.agent;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of a host fragment as Play services sees it; FragmentWrapper serves it for an
 * android.app.Fragment. The method names follow FragmentWrapper, whose bodies tell what each reads.
 */
public interface AgentService extends IInterface {
    boolean isRunning() throws RemoteException;

    String getName() throws RemoteException;

    AgentService getDelegate() throws RemoteException;

    RemoteWrapper getController() throws RemoteException;

    boolean isConnected() throws RemoteException;

    boolean isEnabled() throws RemoteException;

    boolean isVisible() throws RemoteException;

    RemoteWrapper getCallback() throws RemoteException;

    void startService(Intent intent) throws RemoteException;

    void startServiceWithFlags(Intent intent, int flags) throws RemoteException;

    void registerCallback(RemoteWrapper view) throws RemoteException;

    void setForeground(boolean value) throws RemoteException;

    Bundle getExtras() throws RemoteException;

    void unregisterCallback(RemoteWrapper view) throws RemoteException;

    void setSilent(boolean value) throws RemoteException;

    boolean isBound() throws RemoteException;

    boolean isIdle() throws RemoteException;

    int getState() throws RemoteException;

    void setAutoStart(boolean value) throws RemoteException;

    AgentService getPeer() throws RemoteException;

    void setMuted(boolean value) throws RemoteException;

    boolean isReady() throws RemoteException;

    int getPriority() throws RemoteException;

    boolean isLocked() throws RemoteException;

    RemoteWrapper getMonitor() throws RemoteException;

    boolean isSecure() throws RemoteException;

    abstract class Stub extends Binder implements AgentService {
        private static final String DESCRIPTOR = "com.norritro.agent.AgentService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
