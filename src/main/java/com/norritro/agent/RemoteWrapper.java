/*
 * Defines the binder interface used to pass boxed objects around; beyond IInterface it declares no
 * methods. Stub is the local side: it registers itself under a descriptor string produced by
 * decode and answers the descriptor query transaction with the same string. asInterface returns
 * the registered local object when one exists, and otherwise a RemoteWrapperProxy that only holds
 * the remote binder. The constructor, asInterface and onTransact all decode the descriptor with
 * the same key, which keeps the registration and the lookup matched.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteWrapper extends IInterface {
    public abstract class Stub extends Binder implements RemoteWrapper {
        private static final byte[] encodedStrings = {94, -31, 62, -8, 18, 4, -57, 63, 14, 6, -2, 11, -1, -49, 57, 19, -4, 20, 3, 0,
                1, -48, 63, 12, 12, -63, 60, 27, -5, -7, 18, 2, 0, -47, 33, 12, 25, 14, 1, 4, 23, -23, 33, -11, 21, 6,
                -5, 19};
        private static int seed = 7;

        public Stub() {
            byte key = encodedStrings[19];
            // attachInterface makes queryLocalInterface on this binder return this object for the
            // descriptor, which is what lets asInterface find it in the same process.
            attachInterface(this, decode(key, key, key).intern());
        }

        public static RemoteWrapper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            byte key = encodedStrings[19];
            IInterface localInterface = obj.queryLocalInterface(decode(key, key, key).intern());
            // A binder from another process yields null here, so it is given a proxy instead.
            if (localInterface == null || !(localInterface instanceof RemoteWrapper)) {
                return new RemoteWrapperProxy(obj);
            }
            return (RemoteWrapper) localInterface;
        }

        /**
         * Builds 45 - 4 * lengthKey bytes. The first byte is 4 * valueKey + 99, and each later
         * byte adds the table entry minus 6. The table is read from index 4 - 4 * indexKey. All
         * three callers pass the same key, so they share one descriptor.
         */
        private static String decode(int indexKey, int valueKey, int lengthKey) {
            byte[] workBuffer = encodedStrings;
            int idx = 4 - indexKey * 4;
            int charValue = valueKey * 4 + 99;
            int outBufferIdx = 0;
            int length = 45 - lengthKey * 4;
            byte[] outBuffer = new byte[length];
            int lastIdx = length - 1;
            if (workBuffer == null) {
                charValue = charValue + idx - 6;
                idx++;
            }
            while (true) {
                outBuffer[outBufferIdx] = (byte) charValue;
                if (outBufferIdx == lastIdx) {
                    return new String(outBuffer, 0);
                }
                outBufferIdx++;
                charValue = charValue + workBuffer[idx] - 6;
                idx++;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel packet, Parcel result, int flags) throws RemoteException {
            switch (code) {
                case 1598968902: // interface descriptor query
                    {
                        byte key = encodedStrings[19];
                        result.writeString(decode(key, key, key).intern());
                        return true;
                    }
                default:
                    // Any other code goes to Binder's default handling, since the interface
                    // defines no calls of its own.
                    return super.onTransact(code, packet, result, flags);
            }
        }

        /**
         * Offers nothing but the remote binder, so ObjectWrapper.unwrap has to reach the value
         * through that binder's field.
         */
        static class RemoteWrapperProxy implements RemoteWrapper {
            private IBinder mRemote;

            RemoteWrapperProxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
