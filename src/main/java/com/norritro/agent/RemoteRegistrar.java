package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the overlay creator that ClientFactory2 loads from Play services: given the
 * wrapped overlay activity, it answers the binder of that activity's RemoteController.
 */
public interface RemoteRegistrar extends IInterface {
    IBinder registerCallback(RemoteWrapper activity) throws RemoteException;

    abstract class Stub extends Binder implements RemoteRegistrar {
        private static final String DESCRIPTOR = "com.norritro.agent.RemoteRegistrar";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteRegistrar asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteRegistrar ? (RemoteRegistrar) local : new Proxy(binder);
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
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            IBinder result = registerCallback(RemoteWrapper.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            reply.writeStrongBinder(result);
            return true;
        }

        static final class Proxy implements RemoteRegistrar {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder registerCallback(RemoteWrapper activity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(activity != null ? activity.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
