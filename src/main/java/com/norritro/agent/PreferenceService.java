/*
 * Defines a four-call Binder interface for reading strings and setting boolean flags, with Stub
 * receiving and Proxy2 sending. asInterface returns a same-process implementation directly and
 * otherwise wraps the binder in Proxy2. Each proxy method writes the interface token and its
 * arguments, transacts with a fixed code from 1 to 4, then reads the exception header and any
 * result. Stub.onTransact enforces the token, reads the arguments in the same order and calls the
 * abstract method. Booleans cross as ints, written as 1 or 0, and any nonzero value reads as true.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PreferenceService extends IInterface {
    /**
     * Sent as code 2: the boolean goes out as an int and the returned boolean comes back as one.
     */
    boolean applyFlag(boolean enabled) throws RemoteException;
    /**
     * Sent as code 1 with no arguments; the result may be null, since writeString accepts null.
     */
    String getValue() throws RemoteException;
    /**
     * Sent as code 3 with one string argument.
     */
    String getValueFor(String key) throws RemoteException;
    /**
     * Sent as code 4, a string then a boolean. The reply carries only the exception header.
     */
    void setFlag(String key, boolean enabled) throws RemoteException;

    public static abstract class Stub extends Binder implements PreferenceService {
        /**
         * Table for Stub.decodeString; entries 19 and 20 supply the descriptor arguments. It
         * matches Proxy2's table in every entry but the first four.
         */
        private static final byte[] TOKEN_BYTES = {
                20, 80, -56, 126, 17, 3, -58, 62, 13, 5,
                -3, 10, -2, -50, 56, 18, -5, 19, 2, -1,
                0, -49, 62, 11, 11, -64, 56, 8, 20, -64,
                64, 0, 6, 14, 11, -6, 2, 8, 1, 18,
                -63, 64, 10, 11, -10, 18, 1, -8, 16, -57,
                32, -3, 40, 23, -12, 18, 7, -6, 15, -5,
                10, -2, -25, 32, -12, 23, 18, 9, -8, -1,
                7
        };
        private static int codeSalt = 64;

        public static PreferenceService asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }
            // The descriptor is recomputed on each call from entries 20, 19 and 20. A matching
            // local PreferenceService is returned as is; anything else gets a proxy.
            IInterface queryInterface = binder.queryLocalInterface(decodeString(TOKEN_BYTES[20], TOKEN_BYTES[19], TOKEN_BYTES[20]).intern());
            if(queryInterface != null && queryInterface instanceof PreferenceService) {
                return (PreferenceService)queryInterface;
            }
            return new Proxy2(binder);
        }

        // Builds an obfuscated string from the TOKEN_BYTES table
        private static String decodeString(int a, int b, int c) {
            // The output is 68 + a*3 bytes long and starts at 99 + c*2. The table index starts at
            // b + 4 and is advanced before each read, so the first step uses entry b + 5. Each
            // next byte is the previous plus the entry minus 5, kept to 8 bits.
            byte[] arr = TOKEN_BYTES;
            byte[] result = new byte[68 + a * 3];
            int value = b + 4;
            int index = 0;
            int value2 = 99 + c * 2;
            if(arr == null) {
                value2 = value2 + value - 5;
            }
            while(true) {
                value = value + 1;
                result[index] = ((byte)value2);
                index = index + 1;
                if(index == result.length) {
                    return new String(result, 0);
                }
                value2 = value2 + arr[value] - 5;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Code 1 reads nothing after the token and replies with the string from getValue.
                case 1: {
                    data.enforceInterface(decodeString(TOKEN_BYTES[20], TOKEN_BYTES[19], TOKEN_BYTES[20]).intern());
                    String sVal = this.getValue();
                    reply.writeNoException();
                    reply.writeString(sVal);
                    return true;
                }
                case 2: {
                    data.enforceInterface(decodeString(TOKEN_BYTES[20], TOKEN_BYTES[19], TOKEN_BYTES[20]).intern());

                    boolean bVal;
                    // Any nonzero int counts as true.
                    if(0 != data.readInt()) {
                        bVal = true;
                    }
                    else {
                        bVal = false;
                    }

                    bVal = this.applyFlag(bVal);
                    reply.writeNoException();
                    // The result is written as 1 or 0, which Proxy2.applyFlag reads back with a
                    // nonzero test.
                    reply.writeInt(bVal ? 1 : 0);
                    return true;
                }
                case 3: {
                    data.enforceInterface(decodeString(TOKEN_BYTES[20], TOKEN_BYTES[19], TOKEN_BYTES[20]).intern());
                    // Code 3 reads one string key and replies with the string from getValueFor.
                    String sVal = this.getValueFor(data.readString());
                    reply.writeNoException();
                    reply.writeString(sVal);
                    return true;
                }
                case 4:
                    data.enforceInterface(decodeString(TOKEN_BYTES[20], TOKEN_BYTES[19], TOKEN_BYTES[20]).intern());
                    // Java evaluates arguments left to right, so the string is read before the
                    // int, matching the order in which Proxy2.setFlag writes them.
                    this.setFlag(data.readString(), (0 != data.readInt()));
                    // Code 4 replies with only the exception header, since there is no return
                    // value.
                    reply.writeNoException();
                    return true;


                // This is IBinder.INTERFACE_TRANSACTION: the reply is the descriptor alone, with
                // no token enforced.
                case 0x5F4E5446: {
                    reply.writeString(decodeString(TOKEN_BYTES[20], TOKEN_BYTES[19], TOKEN_BYTES[20]).intern());
                    return true;
                }
                default: {
                    // Other codes get Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }


        static class Proxy2 implements PreferenceService {
            /**
             * If this table stops yielding the same descriptor as the Stub's, every
             * enforceInterface call on the receiving side throws SecurityException.
             */
            private static final byte[] TOKEN_BYTES = {
                    25, 108, 38, -126, 17, 3, -58, 62, 13, 5,
                    -3, 10, -2, -50, 56, 18, -5, 19, 2, -1,
                    0, -49, 62, 11, 11, -64, 56, 8, 20, -64,
                    64, 0, 6, 14, 11, -6, 2, 8, 1, 18,
                    -63, 64, 10, 11, -10, 18, 1, -8, 16, -57,
                    32, -3, 40, 23, -12, 18, 7, -6, 15, -5,
                    10, -2, -25, 32, -12, 23, 18, 9, -8, -1,
                    7
            };
            private static int salt = 36;
            /**
             * The binder every call transacts on, returned by asBinder.
             */
            private IBinder remote;

            Proxy2(IBinder binder) {
                super();
                this.remote = binder;
            }

            // Builds an obfuscated string from the TOKEN_BYTES table
            private static String decodeString(int a, int b, int c) {
                // The output is 68 - c*4 bytes long and starts at 99 + a*2. The offset starts at b
                // + 4 and is incremented before each read, so the first step uses entry b + 5.
                // Each next byte is the previous plus the entry minus 5, kept to 8 bits.
                byte[] arr = TOKEN_BYTES;
                int value = 99 + a * 2;
                int len = 68 - c * 4;
                int offset = b + 4;
                byte[] result = new byte[len];
                int index = 0;
                if(arr == null) {
                    value = value + offset - 5;
                }
                while(true) {
                    result[index] = ((byte)value);
                    index = index + 1;
                    if(index == result.length) {
                        return new String(result, 0);
                    }
                    offset = offset + 1;
                    value = value + arr[offset] - 5;
                }
            }

            @Override
            public boolean applyFlag(boolean value) throws RemoteException {
                // Starts false and turns true only after a reply whose int is nonzero.
                boolean returnValue = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(decodeString(TOKEN_BYTES[20], TOKEN_BYTES[19], TOKEN_BYTES[20]).intern());
                    byte b = 0;


                    // true is sent as 1 and false as 0.
                    if(value) {
                        b = 1;
                    }

                    data.writeInt(b);
                    // Code 2 is Stub's applyFlag case; flags of 0 make the call wait for the
                    // reply.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    if(0 != reply.readInt()) {
                        returnValue = true;
                    }

                }
                finally {
                    // The parcels return to the pool whether the call succeeds or throws.
                    reply.recycle();
                    data.recycle();
                }

                return returnValue;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getValue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(decodeString(TOKEN_BYTES[20], TOKEN_BYTES[19], TOKEN_BYTES[20]).intern());
                    // Code 1 carries only the token.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();

                    return reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getValueFor(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(decodeString(TOKEN_BYTES[20], TOKEN_BYTES[19], TOKEN_BYTES[20]).intern());
                    data.writeString(key);
                    // Code 3 carries the token, then the key.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setFlag(String key, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(decodeString(TOKEN_BYTES[20], TOKEN_BYTES[19], TOKEN_BYTES[20]).intern());
                    data.writeString(key);

                    int flag = 0;
                    if(enabled) {
                        flag = 1;
                    }

                    data.writeInt(flag);
                    // Code 4 carries the token, the key, then the flag as 1 or 0; the reply holds
                    // only the exception header.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
