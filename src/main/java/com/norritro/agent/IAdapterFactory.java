/*
 * Binder interface with one call, which asks for an adapter by class name and returns it as an
 * IMediationAdapter binder. Stub is the receiving side: onTransact checks the interface token,
 * reads the name, calls createAdapter and writes back the result's binder. Proxy2 is the calling
 * side and writes the token and then the name under transaction code 1, the same order the Stub
 * reads them. Each side computes the token with its own decodeString over its own table, and the
 * two results must be equal or enforceInterface rejects every call.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdapterFactory extends IInterface {
    public abstract IMediationAdapter createAdapter(String className) throws RemoteException;

    public static abstract class Stub extends Binder implements IAdapterFactory {
        private static final byte[] descriptorData = {85, -83, -76, 121, 15, 1, -60, 60, 11, 3, -5, 8, -4, -52, 54, 16, -7, 17, 0, -3, -2, -51, 60, 9, 9, -66, 54, 6, 18, -66, 62, 8, 9, -12, 16, -1, -10, 14, -59, 66, -5, 2, 8, -5, 22, -8, 9, 2, -61, 56, 12, 0, -1, 12, 9, -67, 30, -5, 38, 0, 18, 7, -12, 16, -44, 50, -10, -1, 22, -2, 6};
        private static int descriptorSeed = 229;

        /**
         * Produces 68 + 2 * end bytes, so end = 1 gives 70. The first byte is 99 + 3 * begin. Each
         * later byte adds data[j] - 3 to the running value, with j advancing from errorCheckByte +
         * 5. Every caller here passes the same three arguments, so the token is the same on each
         * call.
         */
        private static String decodeString(int begin, int errorCheckByte, int end) {
            int length = 68 + end * 2;
            int seed = 99 + begin * 3;
            int i = -1;
            byte[] data = descriptorData;
            int j = errorCheckByte + 4;
            byte[] dataCopy = new byte[length];
            int last = length - 1;
            if (data == null) {
                seed = last + seed - 3;
            }
            while (true) {
                i++;
                dataCopy[i] = (byte) seed;
                if (i == last) {
                    return new String(dataCopy, 0);
                }
                j++;
                seed = seed + data[j] - 3;
            }
        }

        /**
         * Returns null for a null binder, so a missing service reaches callers as null rather than
         * as a proxy.
         */
        public static IAdapterFactory asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            byte b = descriptorData[18];
            // queryLocalInterface returns the Stub object itself when caller and Stub share a
            // process, which skips parcel marshalling; any other binder is wrapped in a Proxy2.
            IInterface iin = obj.queryLocalInterface(decodeString(b, descriptorData[35], b).intern());
            if (iin != null && (iin instanceof IAdapterFactory)) {
                return (IAdapterFactory) iin;
            }
            return new Proxy2(obj);
        }

        /**
         * Registering under the token is what lets queryLocalInterface in asInterface find this
         * object in the same process.
         */
        public Stub() {
            byte b = descriptorData[18];
            attachInterface(this, decodeString(b, descriptorData[35], b).intern());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Code 1 must stay paired with the transact call in Proxy2.createAdapter; reading
                // happens in the order the proxy wrote.
                case 1:
                    byte b = descriptorData[18];
                    data.enforceInterface(decodeString(b, descriptorData[35], b).intern());
                    IMediationAdapter _result = createAdapter(data.readString());
                    reply.writeNoException();
                    // A null adapter is sent as a null binder, which the caller's
                    // IMediationAdapter.Stub.asInterface turns back into null.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                // Binder.INTERFACE_TRANSACTION asks only for the token, so this case writes it
                // without enforcing one.
                case 1598968902:
                    reply.writeString(decodeString(descriptorData[18], descriptorData[35], descriptorData[18]).intern());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy2 implements IAdapterFactory {
            private static final byte[] descriptorData = {99, 100, 17, -2, 15, 1, -60, 60, 11, 3, -5, 8, -4, -52, 54, 16, -7, 17, 0, -3, -2, -51, 60, 9, 9, -66, 54, 6, 18, -66, 62, 8, 9, -12, 16, -1, -10, 14, -59, 66, -5, 2, 8, -5, 22, -8, 9, 2, -61, 56, 12, 0, -1, 12, 9, -67, 30, -5, 38, 0, 18, 7, -12, 16, -44, 50, -10, -1, 22, -2, 6};
            private static int descriptorSeed = 50;
            private IBinder remote;

            /**
             * Produces 68 - 4 * begin bytes. The first byte is 99 + 4 * errorCheckByte, and each
             * later byte adds data[i] - 3, with i advancing from end + 5. The call below passes
             * its arguments in the same order as the Stub's calls, but the parameters here play
             * different roles, and the result must still equal the Stub's token.
             */
            private static String decodeString(int begin, int end, int errorCheckByte) {
                int length = 68 - begin * 4;
                int i = end + 4;
                int seed = 99 + errorCheckByte * 4;
                byte[] data = descriptorData;
                int j = 0;
                byte[] dataCopy = new byte[length];
                if (data == null) {
                    seed = length + seed - 3;
                }
                while (true) {
                    dataCopy[j++] = (byte) seed;
                    i++;
                    if (j == length) {
                        return new String(dataCopy, 0);
                    }
                    seed = seed + data[i] - 3;
                }
            }

            Proxy2(IBinder remote2) {
                this.remote = remote2;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public IMediationAdapter createAdapter(String className) throws RemoteException {
                // Both parcels come from the shared pool and go back in the finally block, even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    byte b = descriptorData[18];
                    _data.writeInterfaceToken(decodeString(b, descriptorData[35], b).intern());
                    _data.writeString(className);
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows a failure that the remote side wrote into the reply, before any
                    // binder is read from it.
                    _reply.readException();
                    IMediationAdapter _result = IMediationAdapter.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
