/*
 * Stand-in for the Play services broker (Play services are not on this host): it holds one
 * service's binder and hands it to every client that asks, with code 0. Register it for a
 * client's bind Intent (under Robolectric: ShadowApplication's
 * setComponentNameAndServiceForBindServiceForIntent).
 */
package com.google.android.gms.common;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.norritro.agent.RemoteRequestService;

public class ServiceBroker extends RemoteRequestService.Stub {

    private final IBinder service;

    public ServiceBroker(IBinder service) {
        this.service = service;
    }

    /** Answers a client's request; the binder it passed along (or null) comes with it. */
    protected void answer(Callbacks callbacks, IBinder clientBinder) throws RemoteException {
        callbacks.onPostInitComplete(0, this.service, null);
    }

    @Override
    public void prepare(Callbacks callbacks, int version, String packageName, String accountName, String[] scopes)
            throws RemoteException {
        answer(callbacks, null);
    }

    @Override
    public void attach(Callbacks callbacks, int version, String packageName, Bundle extras) throws RemoteException {
        answer(callbacks, null);
    }

    @Override
    public void stopSession(Callbacks callbacks, int version, String packageName, Bundle extras)
            throws RemoteException {
        answer(callbacks, null);
    }

    @Override
    public void attachWithBinder(Callbacks callbacks, int version, String packageName, IBinder binder, Bundle extras)
            throws RemoteException {
        answer(callbacks, binder);
    }

    @Override
    public void getWalletService(Callbacks callbacks, int version) throws RemoteException {
        answer(callbacks, null);
    }
}
