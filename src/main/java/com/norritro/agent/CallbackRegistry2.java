package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of a banner's media observer, which RemoteService.registerObserver takes. The
 * ad manager calls nothing on it yet.
 */
public interface CallbackRegistry2 extends IInterface {

    abstract class Stub extends Binder implements CallbackRegistry2 {
        private static final String DESCRIPTOR = "com.norritro.agent.CallbackRegistry2";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CallbackRegistry2 asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CallbackRegistry2) {
                return (CallbackRegistry2) local;
            }
            return new CallbackRegistry2() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
