// Stand-in for the ad SDK's overlay binder interface (not the real SDK): what the overlay
// activity calls on AdOverlayController, in this process or through a binder.
package com.norritro.agent;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteController extends IInterface {
    void applyOptions(Bundle savedState) throws RemoteException;

    void queryOptions(Bundle outState) throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void flush() throws RemoteException;

    void reset() throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub extends Binder implements RemoteController {
        private static final String DESCRIPTOR = "com.norritro.agent.RemoteController";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteController ? (RemoteController) local : new Proxy(binder);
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
            if (code < 1 || code > 9) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle bundle = null;
            if ((code == 1 || code == 2) && data.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(data);
            }
            switch (code) {
                case 1: applyOptions(bundle); break;
                case 2: queryOptions(bundle); break;
                case 3: pause(); break;
                case 4: resume(); break;
                case 5: flush(); break;
                case 6: reset(); break;
                case 7: start(); break;
                case 8: stop(); break;
                default: release(); break;
            }
            reply.writeNoException();
            if (code == 2) {
                if (bundle != null) {
                    reply.writeInt(1);
                    bundle.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
            }
            return true;
        }

        static final class Proxy implements RemoteController {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == 1 || code == 2) {
                        if (bundle != null) {
                            data.writeInt(1);
                            bundle.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    if (code == 2 && reply.readInt() != 0 && bundle != null) {
                        bundle.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void applyOptions(Bundle savedState) throws RemoteException {
                call(1, savedState);
            }

            @Override
            public void queryOptions(Bundle outState) throws RemoteException {
                call(2, outState);
            }

            @Override
            public void pause() throws RemoteException {
                call(3, null);
            }

            @Override
            public void resume() throws RemoteException {
                call(4, null);
            }

            @Override
            public void flush() throws RemoteException {
                call(5, null);
            }

            @Override
            public void reset() throws RemoteException {
                call(6, null);
            }

            @Override
            public void start() throws RemoteException {
                call(7, null);
            }

            @Override
            public void stop() throws RemoteException {
                call(8, null);
            }

            @Override
            public void release() throws RemoteException {
                call(9, null);
            }
        }
    }
}
