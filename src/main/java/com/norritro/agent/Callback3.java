package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of an ad's listener: RemoteService.registerCallback takes it, the ad manager
 * reports through it. By the bodies of AdEventForwarder, onAdLeftApp is the load and onError the
 * failure with its code.
 */
public interface Callback3 extends IInterface {
    void onAdClosed() throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onAdRefreshed() throws RemoteException;

    void onAdLeftApp() throws RemoteException;

    void onAdOpened() throws RemoteException;

    abstract class Stub extends Binder implements Callback3 {
        private static final String DESCRIPTOR = "com.norritro.agent.Callback3";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static Callback3 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof Callback3 ? (Callback3) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: onAdClosed(); break;
                case 2: onError(data.readInt()); break;
                case 3: onAdRefreshed(); break;
                case 4: onAdLeftApp(); break;
                default: onAdOpened(); break;
            }
            reply.writeNoException();
            return true;
        }

        static final class Proxy implements Callback3 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == 2) {
                        data.writeInt(errorCode);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAdClosed() throws RemoteException {
                call(1, 0);
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                call(2, errorCode);
            }

            @Override
            public void onAdRefreshed() throws RemoteException {
                call(3, 0);
            }

            @Override
            public void onAdLeftApp() throws RemoteException {
                call(4, 0);
            }

            @Override
            public void onAdOpened() throws RemoteException {
                call(5, 0);
            }
        }
    }
}
