package com.norritro.agent;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Play services broker: a client binds it, asks for its service with one of these calls, and
 * hears the service's binder through Callbacks.onPostInitComplete.
 */
public interface RemoteRequestService extends IInterface {

    String DESCRIPTOR = "com.norritro.agent.RemoteRequestService";

    void prepare(Callbacks callbacks, int version, String packageName, String accountName, String[] scopes)
            throws RemoteException;

    void attach(Callbacks callbacks, int version, String packageName, Bundle extras) throws RemoteException;

    void stopSession(Callbacks callbacks, int version, String packageName, Bundle extras) throws RemoteException;

    void attachWithBinder(Callbacks callbacks, int version, String packageName, IBinder binder, Bundle extras)
            throws RemoteException;

    void getWalletService(Callbacks callbacks, int version) throws RemoteException;

    /** Hears the broker's answer: 0 and the service's binder, or a failure code. */
    interface Callbacks extends IInterface {
        String DESCRIPTOR = "com.norritro.agent.RemoteRequestService.Callbacks";

        void onPostInitComplete(int statusCode, IBinder binder, Bundle hint) throws RemoteException;

        abstract class Stub extends Binder implements Callbacks {
            public Stub() {
                attachInterface(this, DESCRIPTOR);
            }

            public static Callbacks asInterface(IBinder binder) {
                if (binder == null) {
                    return null;
                }
                IInterface local = binder.queryLocalInterface(DESCRIPTOR);
                return local instanceof Callbacks ? (Callbacks) local : new Proxy(binder);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface(DESCRIPTOR);
                int statusCode = data.readInt();
                IBinder binder = data.readStrongBinder();
                Bundle hint = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onPostInitComplete(statusCode, binder, hint);
                reply.writeNoException();
                return true;
            }

            private static final class Proxy implements Callbacks {
                private final IBinder remote;

                Proxy(IBinder remote) {
                    this.remote = remote;
                }

                @Override
                public IBinder asBinder() {
                    return this.remote;
                }

                @Override
                public void onPostInitComplete(int statusCode, IBinder binder, Bundle hint) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeInt(statusCode);
                        data.writeStrongBinder(binder);
                        writeBundle(data, hint);
                        this.remote.transact(1, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }
    }

    abstract class Stub extends Binder implements RemoteRequestService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteRequestService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteRequestService ? (RemoteRequestService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < 1 || code > 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Callbacks callbacks = Callbacks.Stub.asInterface(data.readStrongBinder());
            int version = data.readInt();
            if (code == 5) {
                getWalletService(callbacks, version);
            } else {
                String packageName = data.readString();
                if (code == 1) {
                    prepare(callbacks, version, packageName, data.readString(), data.createStringArray());
                } else if (code == 4) {
                    IBinder binder = data.readStrongBinder();
                    attachWithBinder(callbacks, version, packageName, binder, readBundle(data));
                } else if (code == 2) {
                    attach(callbacks, version, packageName, readBundle(data));
                } else {
                    stopSession(callbacks, version, packageName, readBundle(data));
                }
            }
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements RemoteRequestService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            private Parcel start(Callbacks callbacks, int version) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(callbacks == null ? null : callbacks.asBinder());
                data.writeInt(version);
                return data;
            }

            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    this.remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void prepare(Callbacks callbacks, int version, String packageName, String accountName,
                    String[] scopes) throws RemoteException {
                Parcel data = start(callbacks, version);
                data.writeString(packageName);
                data.writeString(accountName);
                data.writeStringArray(scopes);
                send(1, data);
            }

            @Override
            public void attach(Callbacks callbacks, int version, String packageName, Bundle extras)
                    throws RemoteException {
                Parcel data = start(callbacks, version);
                data.writeString(packageName);
                writeBundle(data, extras);
                send(2, data);
            }

            @Override
            public void stopSession(Callbacks callbacks, int version, String packageName, Bundle extras)
                    throws RemoteException {
                Parcel data = start(callbacks, version);
                data.writeString(packageName);
                writeBundle(data, extras);
                send(3, data);
            }

            @Override
            public void attachWithBinder(Callbacks callbacks, int version, String packageName, IBinder binder,
                    Bundle extras) throws RemoteException {
                Parcel data = start(callbacks, version);
                data.writeString(packageName);
                data.writeStrongBinder(binder);
                writeBundle(data, extras);
                send(4, data);
            }

            @Override
            public void getWalletService(Callbacks callbacks, int version) throws RemoteException {
                send(5, start(callbacks, version));
            }
        }
    }

    /** A Bundle or null, behind a 0/1 flag. */
    static void writeBundle(Parcel data, Bundle bundle) {
        if (bundle == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
        }
    }

    static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }
}
