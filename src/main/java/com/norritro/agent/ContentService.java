/*
 * Declares a binder interface of six void calls with its stub and proxy pair. The stub turns
 * incoming transactions into calls on the abstract methods after checking the interface token,
 * while the proxy packs each call into a Parcel and sends it through transact. asInterface picks
 * between them: a same-process binder registered by the stub's constructor is returned as is, any
 * other is wrapped in a proxy. Both sides must agree on the descriptor string and on each method's
 * transaction code, which follow neither declaration order nor name order.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ContentService extends IInterface {
    void initialize() throws RemoteException;

    void setMode(int i) throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void pause() throws RemoteException;

    void release() throws RemoteException;

    /**
     * Concrete services extend this and implement the six methods; instances are returned by
     * asBinder, so the object itself is what crosses processes.
     */
    abstract class ContentServiceStub extends Binder implements ContentService {
        /**
         * Byte steps that decodeString turns into the interface descriptor; changing an entry in
         * the decoded range changes the descriptor and breaks matching with any proxy that still
         * sends the old token.
         */
        private static final byte[] DESCRIPTOR_BYTES = {116, 57, 5, 39, -15, -1, 60, -60, -11, -3, 5, -8, 4, 52, -54, -16, 7, -17, 0, 3, 2, 51, -60, -9, -9, 66, -54, -6, -18, 66, -62, -8, -9, 12, -16, 1, 10, -14, 59, -66, 5, -2, -8, 5, -22, 8, -9, -2, 61, -56, -12, 0, 1, -12, -9, 67, -30, -7, -27, -2, -8, 5, -22, 8, -9, -2, 42, -38, 0, -18, -7, 12, -16, 35, -32, -13, -4, 12, -12, 6, -16};
        private static int keyOffset = 71;

        public ContentServiceStub() {
            byte b = DESCRIPTOR_BYTES[18];
            // attachInterface records this object under the descriptor so queryLocalInterface on
            // the same binder returns it without a proxy.
            attachInterface(this, decodeString(b, b, b).intern());
        }

        // Decodes a string from the obfuscated byte table.
        private static String decodeString(int offsetKey, int lengthKey, int seedKey) {
            // The result has 78 - lengthKey * 2 characters and starts at code seedKey * 4 + 99;
            // the first table read is at 4 - offsetKey * 4, so offsetKey above 1 yields a negative
            // index.
            int index = -1;
            int pos = 3 - offsetKey * 4;
            byte[] table = DESCRIPTOR_BYTES;
            int value = seedKey * 4 + 99;
            int length = 78 - lengthKey * 2;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = last + -pos - 3;
            }
            while (true) {
                index++;
                pos++;
                // The current code is stored before the end test, so the last character never
                // reads past the previous table index.
                out[index] = (byte) value;
                if (index == last) {
                    // The result is not interned here; callers intern it before using it as a
                    // descriptor.
                    return new String(out, 0);
                }
                // Each next code is the previous code minus the table byte minus three, truncated
                // to a byte when stored.
                value = value + -table[pos] - 3;
            }
        }
        public static ContentService asInterface(IBinder iBinder) {
            // A null binder gives null rather than a proxy, so callers must check the result.
            if (iBinder == null) {
                return null;
            }
            byte b = DESCRIPTOR_BYTES[18];
            // Every call site passes the same byte for all three keys, so this always decodes the
            // one descriptor string.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(decodeString(b, b, b).intern());
            // A local object of another interface type is not cast; the binder is wrapped in a
            // proxy instead.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ContentService)) {
                return new ContentServiceProxy(iBinder);
            }
            return (ContentService) queryLocalInterface;
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        /**
         * Each known code checks the token first; enforceInterface throws SecurityException when
         * the caller's token differs, before any method runs.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    byte b = DESCRIPTOR_BYTES[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    initialize();
                    // Written after the call returns, so the proxy's readException finds no error;
                    // an exception thrown by the method skips this line.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    byte b = DESCRIPTOR_BYTES[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    start();
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    byte b = DESCRIPTOR_BYTES[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    // Reads the one int the proxy wrote after the token, in the same order.
                    int readInt = data.readInt();
                    setMode(readInt);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    byte b = DESCRIPTOR_BYTES[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    stop();
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    byte b = DESCRIPTOR_BYTES[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    pause();
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    byte b = DESCRIPTOR_BYTES[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    release();
                    reply.writeNoException();
                    return true;
                }
                // IBinder.INTERFACE_TRANSACTION: answers with the descriptor and, unlike the other
                // codes, does not check a token.
                case 1598968902: {
                    byte b = DESCRIPTOR_BYTES[18];
                    reply.writeString(decodeString(b, b, b).intern());
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }
        /**
         * Used only for binders that are not local stubs; each method blocks until the remote side
         * replies.
         */
        static class ContentServiceProxy implements ContentService {
            /**
             * Steps for the token string; together with the keys chosen in each method they must
             * produce the stub's descriptor, or every transaction fails the stub's token check.
             */
            private static final byte[] encodedStrings = {3, 57, 60, -3, 15, 1, -60, 60, 11, 3, -5, 8, -4, -52, 54, 16, -7, 17, 0, -3, -2, -51, 60, 9, 9, -66, 54, 6, 18, -66, 62, 8, 9, -12, 16, -1, -10, 14, -59, 66, -5, 2, 8, -5, 22, -8, 9, 2, -61, 56, 12, 0, -1, 12, 9, -67, 30, 7, 27, 2, 8, -5, 22, -8, 9, 2, -42, 38, 0, 18, 7, -12, 16, -35, 32, 13, 4, -12, 12, -6, 16};
            private static int keyOffset = 11;
            /**
             * The binder handed to asInterface; asBinder returns it rather than this proxy.
             */
            private IBinder remote;

            // Decodes a string from the obfuscated byte table.
            private static String decodeString(int lengthKey, int seedKey, int offsetKey) {
                // Length is 78 - lengthKey * 2 and the first code is 99 - seedKey * 4; unlike the
                // stub's version, each next code adds the table byte, then subtracts three,
                // reading from offsetKey + 5.
                byte[] table = encodedStrings;
                int pos = offsetKey + 4;
                int value = 99 - seedKey * 4;
                int length = 78 - lengthKey * 2;
                int index = 0;
                byte[] out = new byte[length];
                int last = length - 1;
                if (table == null) {
                    value = value + last - 3;
                }
                while (true) {
                    pos++;
                    out[index] = (byte) value;
                    if (index == last) {
                        return new String(out, 0);
                    }
                    index++;
                    value = value + table[pos] - 3;
                }
            }
            ContentServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
            @Override
            public void initialize() throws RemoteException {
                // Both parcels come from the shared pool and go back in finally, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedStrings[18];
                    // The token must come first in the parcel because the stub's enforceInterface
                    // reads it before anything else.
                    data.writeInterfaceToken(decodeString(b, b, encodedStrings[35]).intern());
                    // Flag 0 makes a two-way call: transact returns after the remote onTransact
                    // finishes and the reply is filled.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply, so remote
                    // failures surface here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void setMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedStrings[18];
                    data.writeInterfaceToken(decodeString(b, b, encodedStrings[35]).intern());
                    // Written after the token so the stub's readInt picks up the mode.
                    data.writeInt(mode);
                    // Code 3 belongs to setMode on both sides even though start, declared later,
                    // uses code 2.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedStrings[18];
                    data.writeInterfaceToken(decodeString(b, b, encodedStrings[35]).intern());
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedStrings[18];
                    data.writeInterfaceToken(decodeString(b, b, encodedStrings[35]).intern());
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedStrings[18];
                    data.writeInterfaceToken(decodeString(b, b, encodedStrings[35]).intern());
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedStrings[18];
                    data.writeInterfaceToken(decodeString(b, b, encodedStrings[35]).intern());
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
