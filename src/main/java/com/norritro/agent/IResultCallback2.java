/*
 * Binder callback interface that carries one result back across processes. Stub.asInterface
 * returns the in-process Stub when the binder has one attached, and otherwise wraps the binder in
 * Proxy2. Proxy2.deliverResult writes the four arguments into a Parcel and sends transaction 1
 * synchronously. Stub.onTransact reads them back in the same order and calls the subclass's
 * deliverResult. Each side builds the interface descriptor at run time with its own decode method,
 * and the token the proxy writes has to match the one the stub enforces, or the call is rejected.
 */
package com.norritro.agent;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback for returning the result of a direct operation.
 */
public interface IResultCallback2 extends IInterface {
    /**
     * Delivers the result of the operation.
     *
     * @param resultCode The status code of the operation.
     * @param data Additional optional information being delivered, may be
     * null.
     * @param serial Additional result value of this delivery.
     * @param intent Optional Intent being returned with the result, may be
     * null.
     */
    public abstract void deliverResult(int resultCode, Bundle data, int serial, Intent intent) throws RemoteException;

    /* --------------------------------------------------------------------- */

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IResultCallback2 {
        /**
         * Delta table that Stub.decode walks; the byte at index 58 is also the key for every
         * decode call made by Stub.
         */
        private static final byte[] encodedDescriptor = {32, 31, -56, 62, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14,
                -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 67, -14, 14, 2, 4, -16, 13, -11, -50, 60, 6, 7, -14, 14, -3,
                -12, 12, -61, 28, 8, 18, 14, 2, 4, -16, 13, -11, -29, 31, 12, 1, -9, 0, 3, 9, 9};
        private static int tableSeed = 160;

        /**
         * Registering this object under the descriptor lets asInterface, when called in the same
         * process, return this instance directly instead of a proxy.
         */
        public Stub() {
            byte key = encodedDescriptor[58];
            attachInterface(this, decode(key, key, key).intern());
        }

        public static IResultCallback2 asInterface(IBinder binder) {
            // A null binder gives a null interface rather than a proxy around nothing.
            if (binder == null) {
                return null;
            }
            byte key = encodedDescriptor[58];
            IInterface local = binder.queryLocalInterface(decode(key, key, key).intern());
            // queryLocalInterface only finds an object living in the same process; a remote binder
            // falls through to a new Proxy2.
            if (local != null && local instanceof IResultCallback2) {
                return (IResultCallback2) local;
            }
            return new Proxy2(binder);
        }

        /** Decodes a string from the encoded table. */
        private static String decode(int lengthKey, int charKey, int indexKey) {
            // One key shapes the whole output: the first byte is 99 - 3k, the length is 59 - 4k
            // and the first delta is read at 4 - 2k, so changing the key byte at index 58 moves
            // all three together.
            int current = 99 - charKey * 3;
            int index = 4 - indexKey * 2;
            byte[] table = encodedDescriptor;
            int pos = 0;
            int length = 59 - lengthKey * 4;
            byte[] out = new byte[length];
            if (table == null) {
                int previous = index;
                index++;
                current = previous + length - 1;
            }
            // Writes the current byte and stops once length bytes are written; otherwise the next
            // value is the current one plus the next table delta minus one, so a current value of
            // 100 and a delta of 3 give 102.
            while (true) {
                int at = pos;
                pos++;
                out[at] = (byte) current;
                if (pos == length) {
                    // new String(bytes, 0) turns each byte into the char with that low byte and a
                    // zero high byte, so every char lies between 0 and 255.
                    return new String(out, 0);
                }
                byte delta = table[index];
                index++;
                current = current + delta - 1;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the same decoded string that is
                // used for enforcement.
                case IBinder.INTERFACE_TRANSACTION: {
                    byte key = encodedDescriptor[58];
                    reply.writeString(decode(key, key, key).intern());
                    return true;
                }
                case 1: {
                    byte key = encodedDescriptor[58];
                    // Rejects a parcel whose interface token differs from this descriptor before
                    // any argument is read.
                    data.enforceInterface(decode(key, key, key).intern());
                    int _arg0 = data.readInt();
                    // Each nullable object is preceded by an int flag; zero means null and nothing
                    // more is read for it, which is why this read order must mirror Proxy2
                    // exactly.
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _arg2 = data.readInt();
                    Intent _arg3 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
                    deliverResult(_arg0, _arg1, _arg2, _arg3);
                    // Marks the reply as successful, so readException on the proxy side returns
                    // without throwing.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes get Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side view of a remote callback; it holds only the binder and turns each call into
         * a transaction.
         */
        static class Proxy2 implements IResultCallback2 {
            private static final byte[] proxyDescriptor = {5, -78, -119, 40, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52,
                    14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 67, -14, 14, 2, 4, -16, 13, -11, -50, 60, 6, 7, -14,
                    14, -3, -12, 12, -61, 28, 8, 18, 14, 2, 4, -16, 13, -11, -29, 31, 12, 1, -9, 0, 3, 9, 9};
            private static int proxyTableSeed = 176;
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                mRemote = remote;
            }

            /** Decodes a string from the encoded table. */
            private static String decode(int lengthKey, int indexKey, int charKey) {
                // Uses a key layout of its own: the first byte is 99 + 4c and the length is 59 -
                // 2l. Because index moves before each read, the first delta comes from indexKey +
                // 5. Each later byte adds the delta minus one, and the loop ends after writing
                // position length - 1.
                int index = indexKey + 4;
                byte[] table = proxyDescriptor;
                int pos = 0;
                int length = 59 - lengthKey * 2;
                int current = charKey * 4 + 99;
                byte[] out = new byte[length];
                int last = length - 1;
                if (table == null) {
                    current = index + last - 1;
                }
                while (true) {
                    out[pos] = (byte) current;
                    index++;
                    if (pos == last) {
                        return new String(out, 0);
                    }
                    pos++;
                    current = current + table[index] - 1;
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void deliverResult(int resultCode, Bundle data, int serial, Intent intent)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token, built from three separate table bytes, must equal the descriptor
                    // that Stub enforces on the receiving side.
                    _data.writeInterfaceToken(decode(proxyDescriptor[58], proxyDescriptor[5], proxyDescriptor[58]).intern());
                    _data.writeInt(resultCode);
                    // Writes a 1 flag followed by the bundle, or a lone 0 for null, matching the
                    // flag check in onTransact.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(serial);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags of 0 make this a blocking call, so the reply parcel holds the status
                    // the stub wrote.
                    mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled whether the call succeeds or throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
