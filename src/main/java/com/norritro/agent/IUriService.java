/*
 * Binder interface for asking a remote service to handle a Uri request whose outcome comes back
 * later through an IResultCallback2. Proxy2.requestUriAccess writes the callback binder, an
 * optional Uri, an optional Bundle and a boolean. It then sends transaction 1 one-way, so the
 * caller does not wait. Stub.onTransact reads the same fields in that order and calls the
 * subclass's requestUriAccess. The transaction returns nothing, so the callback is the only way a
 * result or error reaches the caller.
 */
package com.norritro.agent;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote service that handles requests for a Uri.
 */
public interface IUriService extends IInterface {
    /**
     * Sends a request for the given Uri; the result is delivered to the callback.
     */
    public abstract void requestUriAccess(IResultCallback2 callback,
                                          Uri tempResultIconUri,
                                          Bundle opts,
                                          boolean write) throws RemoteException;

    /** Local-side IPC implementation stub class.  */
    public static abstract class Stub extends Binder
            implements IUriService {
        /**
         * Table walked by Stub.decode; the value at index 9, less one, is the key for every
         * descriptor lookup made by Stub.
         */
        private static final byte[] encodedDescriptor = {25, 108, 38, -126, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52,
                14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 67, -14, 14, 2, 4, -16, 13, -11, -50, 60, 6, 7, -14, 14,
                -3, -12, 12, -61, 28, 8, 18, 14, 2, 4, -16, 13, -11, -13, 19, 14, 5, -12, -5, 3};
        private static int tableSeed = 136;

        public static IUriService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Uses the same key as onTransact, so the descriptor queried here matches the one used
            // to answer and to enforce.
            int key = encodedDescriptor[9] - 1;
            IInterface local = binder.queryLocalInterface(decode(key, key, key).intern());
            if (local != null && local instanceof IUriService) {
                return (IUriService) local;
            }
            return new Proxy2(binder);
        }

        /** Decodes a string from the encoded table. */
        private static String decode(int lengthKey, int indexKey, int charKey) {
            // The first byte is 99 - 4k and the length is 3k + 57. Because index is incremented
            // before each read, the first delta comes from 4 - 4k.
            int current = 99 - charKey * 4;
            byte[] table = encodedDescriptor;
            int pos = 0;
            int index = 3 - indexKey * 4;
            int length = lengthKey * 3 + 57;
            byte[] out = new byte[length];
            if (table == null) {
                current = index + length - 1;
            }
            while (true) {
                out[pos++] = (byte) current;
                index++;
                // Stops after exactly length bytes; each later byte is the previous one plus the
                // next delta minus one.
                if (pos == length) {
                    return new String(out, 0);
                }
                current = current + table[index] - 1;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    int key = encodedDescriptor[9] - 1;
                    reply.writeString(decode(key, key, key).intern());
                    return true;
                }
                case 1: {
                    int key = encodedDescriptor[9] - 1;
                    data.enforceInterface(decode(key, key, key).intern());
                    // The callback arrives as a strong binder and is rewrapped here. It becomes a
                    // Proxy2 for a remote caller, the caller's own Stub in the same process, or
                    // null when no binder was sent.
                    IResultCallback2 _arg0 = com.norritro.agent.IResultCallback2.Stub.asInterface(data.readStrongBinder());
                    Uri _arg1 = (0 != data.readInt()) ? Uri.CREATOR.createFromParcel(data) : null;
                    Bundle _arg2 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    // Any nonzero int reads as true, matching the 1 or 0 the proxy writes.
                    boolean _arg3 = (0 != data.readInt());
                    requestUriAccess(_arg0, _arg1, _arg2, _arg3);
                    // No writeNoException here, because the proxy sends this call one-way with no
                    // reply parcel.
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy2 implements IUriService {
            /**
             * Table walked by Proxy2.decode, which subtracts its entries instead of adding them.
             */
            private static final byte[] proxyDescriptor = {3, 57, 60, -3, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52,
                    -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -67, 14, -14, -2, -4, 16, -13, 11, 50, -60, -6, -7, 14,
                    -14, 3, 12, -12, 61, -28, -8, -18, -14, -2, -4, 16, -13, 11, 13, -19, -14, -5, 12, 5, -3};
            private static int proxyTableSeed = 39;
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                mRemote = remote;
            }

            /** Decodes a string from the encoded table. */
            private static String decode(int charKey, int indexKey, int lengthKey) {
                // The first byte is 99 + 2c, the length is 57 - 2l, and reading starts at 4 - 2i.
                // Each later byte is the previous one minus the next table entry minus one, and
                // the loop stops after writing position length - 1.
                int pos = 0;
                int index = 4 - indexKey * 2;
                byte[] table = proxyDescriptor;
                int current = charKey * 2 + 99;
                int length = 57 - lengthKey * 2;
                byte[] out = new byte[length];
                int last = length - 1;
                if (table == null) {
                    current = last + -current - 1;
                    index++;
                }
                while (true) {
                    out[pos] = (byte) current;
                    if (pos++ == last) {
                        return new String(out, 0);
                    }
                    current = current + -table[index] - 1;
                    index++;
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void requestUriAccess(IResultCallback2 callback,
                                         Uri localUri,
                                         Bundle opts,
                                         boolean write) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // The token built from the byte at index 5, less one, must match what Stub
                    // enforces in onTransact.
                    int key = proxyDescriptor[5] - 1;
                    _data.writeInterfaceToken(decode(key, key, key).intern());
                    // A null callback is sent as a null binder, which the stub turns back into a
                    // null callback.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    if (localUri != null) {
                        _data.writeInt(1);
                        localUri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (opts != null) {
                        _data.writeInt(1);
                        opts.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(write ? 1 : 0);
                    // FLAG_ONEWAY returns without waiting for the service, so no reply parcel is
                    // obtained and remote exceptions are not reported back here.
                    mRemote.transact(1, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled even if writing or transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
