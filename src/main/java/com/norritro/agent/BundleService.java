/*
 * Defines a two-call Binder interface that exchanges Bundles: Stub is the receiving side and
 * Proxy2 the calling side. asInterface returns the local object directly when the binder lives in
 * the same process, and otherwise wraps the binder in Proxy2. Proxy2 writes an interface token,
 * the string arguments and an optional Bundle into a Parcel, then transacts with code 1 or 2.
 * Stub.onTransact checks the token, reads the same fields in the same order and calls the abstract
 * method. Stub and Proxy2 each compute the token from their own table, so both must keep producing
 * the same string.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BundleService extends IInterface {
    /**
     * Returns a Bundle or null; Proxy2 sends this call as transaction code 2.
     */
    Bundle fetchBundle(String name, Bundle params) throws RemoteException;
    /**
     * Sent as transaction code 1, with two strings written before the optional Bundle.
     */
    Bundle fetchBundleFor(String name, String argument, Bundle params) throws RemoteException;

    public static abstract class Stub extends Binder implements BundleService {
        /**
         * Input table for Stub.decodeString; entry 18 supplies every argument when the interface
         * descriptor is built.
         */
        private static final byte[] TOKEN_BYTES;
        private static int codeSalt;

        static {
            byte[] token = new byte[46];
            token[0] = 85;
            token[1] = -83;
            token[2] = -76;
            token[3] = 121;
            token[4] = 15;
            token[5] = 1;
            token[6] = -60;
            token[7] = 60;
            token[8] = 11;
            token[9] = 3;
            token[10] = -5;
            token[11] = 8;
            token[12] = -4;
            token[13] = -52;
            token[14] = 54;
            token[15] = 16;
            token[16] = -7;
            token[17] = 17;
            token[18] = 0;
            token[19] = -3;
            token[20] = -2;
            token[21] = -51;
            token[22] = 54;
            token[23] = 23;
            token[24] = 2;
            token[25] = -9;
            token[26] = -55;
            token[27] = 30;
            token[28] = -5;
            token[29] = 55;
            token[30] = 2;
            token[31] = -9;
            token[32] = -24;
            token[33] = 23;
            token[34] = 16;
            token[35] = -10;
            token[36] = 9;
            token[37] = 1;
            token[38] = 16;
            token[39] = -28;
            token[40] = 21;
            token[41] = 16;
            token[42] = 7;
            token[43] = -10;
            token[44] = -3;
            token[45] = 5;
            TOKEN_BYTES = token;
            codeSalt = 228;
        }

        public static BundleService asInterface(IBinder binder) {
            // A null binder yields a null service rather than a proxy.
            if(binder == null) {
                return null;
            }
            byte b = TOKEN_BYTES[18];
            // queryLocalInterface returns the object attached under this descriptor when the
            // binder is in the same process, and null otherwise. The instanceof check keeps out an
            // object registered under the descriptor that is not a BundleService.
            IInterface queryInterface = binder.queryLocalInterface(decodeString(b, b, b).intern());
            if(queryInterface != null && queryInterface instanceof BundleService) {
                return (BundleService)queryInterface;
            }
            // Remote binders, and local objects of another type, are wrapped so that every call
            // goes through transact.
            return new Proxy2(binder);
        }

        // Builds an obfuscated string from the TOKEN_BYTES table
        private static String decodeString(int a, int b, int c) {
            // The output is b*3 + 43 bytes long and starts at 99 + a*2. After each byte, the next
            // is the previous plus the table entry at the running offset, which begins at c*4 + 4,
            // minus 3, kept to its low 8 bits. Chars are the bytes read as 0 to 255, because new
            // String(bytes, 0) uses a zero high byte.
            byte[] arr = TOKEN_BYTES;
            int index = b * 3 + 43;
            int offset = c * 4 + 4;
            byte[] result = new byte[index];
            int i = 0;
            int offset2 = offset;
            int value = 99 + a * 2;
            if(arr == null) {
                value = value + offset2 - 3;
                offset2 = offset + 1;
            }
            while(true) {
                result[i] = ((byte)value);
                ++i;
                if(i == index) {
                    return new String(result, 0);
                }
                value = value + arr[offset2] - 3;
                ++offset2;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            byte b;
            Bundle bundleIn;
            switch(code) {
                // Code 1 expects the token, two strings, an int flag and, when the flag is
                // nonzero, a Bundle. This matches the order in which Proxy2.fetchBundleFor writes
                // them.
                case 1:
                    b = TOKEN_BYTES[18];
                    // enforceInterface throws SecurityException when the token the caller wrote
                    // differs from this descriptor, so a mismatch stops the call before any
                    // argument is read.
                    data.enforceInterface(decodeString(b, b, b).intern());
                    String string1 = data.readString();
                    String string2 = data.readString();

                    // Any nonzero int means a Bundle follows; zero yields a null Bundle.
                    if(0 != data.readInt()) {
                        bundleIn = (Bundle)Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        bundleIn = null;
                    }

                    Bundle bundleOut = this.fetchBundleFor(string1, string2, bundleIn);
                    // writeNoException goes first, so the proxy's readException finds a clean
                    // header before the result.
                    reply.writeNoException();
                    // A null result is sent as a single 0; otherwise a 1 precedes the Bundle.
                    // Write flag 1 is PARCELABLE_WRITE_RETURN_VALUE.
                    if(bundleOut != null) {
                        reply.writeInt(1);
                        bundleOut.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                // Code 2 has the same layout as code 1 but carries only one string, and is routed
                // to fetchBundle.
                case 2:
                    b = TOKEN_BYTES[18];
                    data.enforceInterface(decodeString(b, b, b).intern());
                    String bm = data.readString();

                    if(0 != data.readInt()) {
                        bundleIn = (Bundle)Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        bundleIn = null;
                    }

                    Bundle bundle = this.fetchBundle(bm, bundleIn);
                    reply.writeNoException();
                    if(bundle != null) {
                        reply.writeInt(1);
                        bundle.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                // 0x5F4E5446 equals IBinder.INTERFACE_TRANSACTION. The reply is only the
                // descriptor string, with no token check and no exception header.
                case 0x5F4E5446: {
                    b = TOKEN_BYTES[18];
                    reply.writeString(decodeString(b, b, b).intern());
                    return true;
                }
            }

            // Codes not listed here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


        static class Proxy2 implements BundleService {
            /**
             * Proxy2's own table; the decodeString here must produce the same descriptor that the
             * Stub enforces.
             */
            private static final byte[] TOKEN_BYTES;
            private static int salt;
            /**
             * The binder every call transacts on; asBinder returns it unchanged.
             */
            private IBinder remote;

            static {
                byte[] token = new byte[46];
                token[0] = 54;
                token[1] = -111;
                token[2] = 109;
                token[3] = -18;
                token[4] = -15;
                token[5] = -1;
                token[6] = 60;
                token[7] = -60;
                token[8] = -11;
                token[9] = -3;
                token[10] = 5;
                token[11] = -8;
                token[12] = 4;
                token[13] = 52;
                token[14] = -54;
                token[15] = -16;
                token[16] = 7;
                token[17] = -17;
                token[18] = 0;
                token[19] = 3;
                token[20] = 2;
                token[21] = 51;
                token[22] = -54;
                token[23] = -23;
                token[24] = -2;
                token[25] = 9;
                token[26] = 55;
                token[27] = -30;
                token[28] = 5;
                token[29] = -55;
                token[30] = -2;
                token[31] = 9;
                token[32] = 24;
                token[33] = -23;
                token[34] = -16;
                token[35] = 10;
                token[36] = -9;
                token[37] = -1;
                token[38] = -16;
                token[39] = 28;
                token[40] = -21;
                token[41] = -16;
                token[42] = -7;
                token[43] = 10;
                token[44] = 3;
                token[45] = -5;
                TOKEN_BYTES = token;
                salt = 113;
            }

            Proxy2(IBinder binder) {
                super();
                this.remote = binder;
            }

            // Builds an obfuscated string from the TOKEN_BYTES table
            private static String decodeString(int a, int b, int c) {
                // The output is 43 - b*3 bytes long and starts at 99 + c*3, with table reads from
                // offset 4 - a*2. Each next byte is the previous one minus the table entry minus
                // 3, kept to 8 bits. The argument roles and the sign of the step differ from
                // Stub.decodeString, so the two tables are not interchangeable.
                byte[] arr = TOKEN_BYTES;
                int index = 0;
                int value = 99 + c * 3;
                int offset = 4 - a * 2;
                byte[] result = new byte[43 - b * 3];
                if(arr == null) {
                    offset = offset + 1;
                    value = result.length + -value - 3;
                }
                while(true) {
                    result[index] = ((byte)value);
                    index = index + 1;
                    if(index == result.length) {
                        return new String(result, 0);
                    }
                    value = value + -arr[offset] - 3;
                    offset = offset + 1;
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Bundle fetchBundle(String str, Bundle bundle) throws RemoteException {
                // Both parcels come from the pool and go back in the finally block, including when
                // transact or readException throws.
                Parcel parcelData1 = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    byte b = TOKEN_BYTES[18];
                    // The write order here (token, string, int flag, optional Bundle) must match
                    // what Stub reads for code 2.
                    parcelData1.writeInterfaceToken(decodeString(b, b, b).intern());
                    parcelData1.writeString(str);
                    if(bundle != null) {
                        parcelData1.writeInt(1);
                        // Write flag 0 marks the Bundle as an ordinary argument, not as a return
                        // value.
                        bundle.writeToParcel(parcelData1, 0);
                    }
                    else {
                        parcelData1.writeInt(0);
                    }
                    // Flags of 0 make the call synchronous, so transact waits until the reply
                    // parcel is filled.
                    this.remote.transact(2, parcelData1, parcelReply, 0);
                    // readException rethrows any exception the remote side reported, before the
                    // result is read.
                    parcelReply.readException();
                    // A 0 flag in the reply means the remote method returned null.
                    if(0 != parcelReply.readInt()) {
                        return (Bundle)Bundle.CREATOR.createFromParcel(parcelReply);
                    }
                    return null;
                } finally {
                    parcelReply.recycle();
                    parcelData1.recycle();
                }
            }

            @Override
            public Bundle fetchBundleFor(String str, String str2, Bundle bundle) throws RemoteException {
                Parcel parcelData1 = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    byte b = TOKEN_BYTES[18];
                    // Same layout as fetchBundle with a second string after the first, sent as
                    // code 1.
                    parcelData1.writeInterfaceToken(decodeString(b, b, b).intern());
                    parcelData1.writeString(str);
                    parcelData1.writeString(str2);
                    if(bundle != null) {
                        parcelData1.writeInt(1);
                        bundle.writeToParcel(parcelData1, 0);
                    }
                    else {
                        parcelData1.writeInt(0);
                    }
                    remote.transact(1, parcelData1, parcelReply, 0);
                    parcelReply.readException();
                    if(0 != parcelReply.readInt()) {
                        return (Bundle)Bundle.CREATOR.createFromParcel(parcelReply);
                    }
                    return null;

                } finally {
                    parcelReply.recycle();
                    parcelData1.recycle();
                }
            }
        }
    }
}
