/*
 * Binder interface for playback events sent between processes, shaped like an Android AIDL
 * interface. Stub is the receiving side: onTransact checks the caller's interface token against a
 * descriptor decoded from encodedDescriptor, unpacks the Parcel and calls the matching abstract
 * method. Proxy2 is the sending side: each of its methods writes the token and its arguments into
 * a Parcel and sends it to the remote binder under a fixed code. asInterface chooses between the
 * two, so the codes, the token and the argument order in Stub and Proxy2 must stay matched.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PlaybackCallback extends IInterface {

    void notifyReady() throws RemoteException;

    void updatePosition(double position, double duration, boolean playing) throws RemoteException;

    void onMessageReceived(String message);

    void onStatusChanged(String key, String value);

    void onTimedEvent(String name, String value, long time);

    void setEnabledFor(String name, boolean enabled);

    void onDataReceived(String namespace, byte[] data, long time) throws RemoteException;

    void onStateChanged(boolean active, double value, boolean flag) throws RemoteException;

    void finish();

    void reportError(String message) throws RemoteException;

    void pause() throws RemoteException;

    void loadMedia(String source) throws RemoteException;

    /**
     * Subclasses supply the callback bodies, and onTransact calls them on a Binder thread, once
     * per incoming transaction.
     */
    public static abstract class Stub extends Binder implements PlaybackCallback {

        private static final byte[] encodedDescriptor = {18, 60, -37, 86, -17, -3, 58, -62, -13, -5, 3, -10, 2, 50, -56, -18, 5, -19,
                -2, 1, 0, 49, -62, -11, -11, 64, -58, -3, -23, -6, 65, -64, -10, -11, 10, -18, -1, 8, -16, 57, -32, 1, -35,
                -23, -6, 43, -38, -22, 8, 1, -7, 29, -49, -4, -11, -3, -2, -2, -5, 2, -18};
        private static int descriptorKey = 169;

        /** Decodes the interface descriptor from the encoded table. */
        private static String decodeDescriptor(int lengthSeed, int indexSeed, int valueSeed) {
            // The output length is lengthSeed * 3 + 58, the first byte is valueSeed * 2 + 99, and
            // reading starts at index 4 - indexSeed * 4. Each later byte is the previous one minus
            // the table byte minus 5, kept to 8 bits by the cast. Every caller passes
            // encodedDescriptor[20] as all three seeds.
            int value = valueSeed * 2 + 99;
            int length = lengthSeed * 3 + 58;
            int position = 0;
            byte[] table = encodedDescriptor;
            int index = 4 - indexSeed * 4;
            byte[] out = new byte[length];
            if (table == null) {
                value = length + -index - 5;
                index++;
            }

            while (true) {
                out[position++] = (byte) value;
                if (position == length) {
                    // Each byte becomes one char from 0 to 255 through the hibyte String
                    // constructor, with no charset decoding.
                    return new String(out, 0);
                }

                value = value + -table[index] - 5;
                index++;
            }
        }

        /**
         * Returns null for a null binder. When the binder lives in this process and has this
         * descriptor attached, queryLocalInterface returns that object, so calls skip the Parcel
         * round trip. Otherwise the binder is wrapped in a Proxy2, which marshals each call.
         */
        public static PlaybackCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            byte b = encodedDescriptor[20];
            IInterface local = binder.queryLocalInterface(decodeDescriptor(b, b, b).intern());
            // The object is cast only after the type test, so an object attached under the same
            // descriptor but of another type is wrapped instead of being returned.
            if (local != null && local instanceof PlaybackCallback) {
                return (PlaybackCallback) local;
            }
            return new PlaybackCallback.Stub.Proxy2(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case first calls enforceInterface, which throws SecurityException if the
            // sender's token differs from this descriptor. It then reads arguments in exactly the
            // order Proxy2 wrote them and returns true to mark the code as handled.
            switch (code) {
                case 1:
                    byte b = encodedDescriptor[20];
                    String byteString = decodeDescriptor(b, b, b).intern();
                    data.enforceInterface(byteString);
                    notifyReady();
                    return true;
                case 2:
                    byte b2 = encodedDescriptor[20];
                    String byteString2 = decodeDescriptor(b2, b2, b2).intern();
                    data.enforceInterface(byteString2);
                    // Booleans travel as ints, and any nonzero value reads as true.
                    setEnabledFor(data.readString(), 0 != data.readInt());
                    return true;
                case 3:
                    byte b3 = encodedDescriptor[20];
                    String byteString3 = decodeDescriptor(b3, b3, b3).intern();
                    data.enforceInterface(byteString3);
                    onStatusChanged(data.readString(), data.readString());
                    return true;
                case 4:
                    byte b4 = encodedDescriptor[20];
                    String byteString4 = decodeDescriptor(b4, b4, b4).intern();
                    data.enforceInterface(byteString4);
                    finish();
                    return true;
                case 5:
                    byte b5 = encodedDescriptor[20];
                    String byteString5 = decodeDescriptor(b5, b5, b5).intern();
                    data.enforceInterface(byteString5);
                    onMessageReceived(data.readString());
                    return true;
                case 6:
                    byte b6 = encodedDescriptor[20];
                    String byteString6 = decodeDescriptor(b6, b6, b6).intern();
                    data.enforceInterface(byteString6);
                    pause();
                    return true;
                case 7:
                    byte b7 = encodedDescriptor[20];
                    String byteString7 = decodeDescriptor(b7, b7, b7).intern();
                    data.enforceInterface(byteString7);
                    // Reads two doubles and then an int, the order Proxy2.updatePosition writes
                    // them. Changing the read order would swap position and duration.
                    updatePosition(data.readDouble(), data.readDouble(), 0 != data.readInt());
                    return true;
                case 8:
                    byte b8 = encodedDescriptor[20];
                    String byteString8 = decodeDescriptor(b8, b8, b8).intern();
                    data.enforceInterface(byteString8);
                    // Reads int, double, int, and turns the first and last into booleans, matching
                    // Proxy2.onStateChanged.
                    onStateChanged(0 != data.readInt(), data.readDouble(), 0 != data.readInt());
                    return true;
                case 9:
                    byte b9 = encodedDescriptor[20];
                    String byteString9 = decodeDescriptor(b9, b9, b9).intern();
                    data.enforceInterface(byteString9);
                    onTimedEvent(data.readString(), data.readString(), data.readLong());
                    return true;
                case 10:
                    byte b10 = encodedDescriptor[20];
                    String byteString10 = decodeDescriptor(b10, b10, b10).intern();
                    data.enforceInterface(byteString10);
                    // createByteArray rebuilds the array that writeByteArray wrote, and returns
                    // null when a null array was sent.
                    onDataReceived(data.readString(), data.createByteArray(), data.readLong());
                    return true;
                case 11:
                    byte b11 = encodedDescriptor[20];
                    String byteString11 = decodeDescriptor(b11, b11, b11).intern();
                    data.enforceInterface(byteString11);
                    reportError(data.readString());
                    return true;
                case 12:
                    byte b12 = encodedDescriptor[20];
                    String byteString12 = decodeDescriptor(b12, b12, b12).intern();
                    data.enforceInterface(byteString12);
                    loadMedia(data.readString());
                    return true;
                // This code is IBinder.INTERFACE_TRANSACTION. It replies with the descriptor and,
                // unlike the other codes, checks no token.
                case 1598968902:
                    byte b13 = encodedDescriptor[20];
                    String byteString13 = decodeDescriptor(b13, b13, b13).intern();
                    reply.writeString(byteString13);
                    return true;
            }

            // Codes not listed go to Binder.onTransact, which handles the other system codes and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side wrapper that turns each method call into a one-way transaction on remote. It
         * holds no state besides that binder.
         */
        static class Proxy2 implements PlaybackCallback {
            private IBinder remote;
            /**
             * This table is decoded by this class's own decoder. The result must equal the Stub
             * descriptor, or every enforceInterface on the receiving side fails.
             */
            private static final byte[] encodedDescriptor = {80, 125, 61, 126, 17, 3, -58, 62, 13, 5, -3, 10, -2, -50, 56, 18, -5,
                    19, 2, -1, 0, -49, 62, 11, 11, -64, 58, 3, 23, 6, -65, 64, 10, 11, -10, 18, 1, -8, 16, -57, 32, -1, 35, 23,
                    6, -43, 38, 22, -8, -1, 7, -29, 49, 4, 11, 3, 2, 2, 5, -2, 18};
            private static int descriptorSeed = 123;

            Proxy2(IBinder binder) {
                this.remote = binder;
            }

            /** Decodes the interface descriptor from the encoded table. */
            private static String decodeDescriptor(int lengthSeed, int valueSeed, int indexSeed) {
                // The first byte is 99 - valueSeed * 2 and the length is lengthSeed * 2 + 58. The
                // index moves up before each byte is stored, so the first table byte read is at
                // indexSeed + 5. Each later byte adds the table byte and subtracts 5. Callers pass
                // encodedDescriptor[20] twice, with encodedDescriptor[19] as indexSeed.
                int value = 99 - valueSeed * 2;
                int length = lengthSeed * 2 + 58;
                byte[] table = encodedDescriptor;
                int position = 0;
                int index = indexSeed + 4;
                byte[] out = new byte[length];
                int last = length - 1;
                if (table == null) {
                    value = last + value - 5;
                }

                while (true) {
                    index++;
                    out[position] = (byte) value;
                    if (position == last) {
                        return new String(out, 0);
                    }

                    position++;
                    value = value + table[index] - 5;
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, which asInterface has already checked is not null.
                return this.remote;
            }

            @Override
            public void notifyReady() throws RemoteException {
                // obtain takes a Parcel from a shared pool. The finally block recycles it even
                // when transact throws, and after that the Parcel must not be used.
                Parcel parcel = Parcel.obtain();
                try {
                    byte b = encodedDescriptor[20];
                    parcel.writeInterfaceToken(decodeDescriptor(b, b, encodedDescriptor[19]).intern());
                    // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting for the
                    // receiver. The reply Parcel is null, and no result or remote exception comes
                    // back.
                    this.remote.transact(1, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void reportError(String message) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    byte b = encodedDescriptor[20];
                    parcel.writeInterfaceToken(decodeDescriptor(b, b, encodedDescriptor[19]).intern());
                    parcel.writeString(message);
                    // Code 11 matches the reportError case in Stub.onTransact.
                    this.remote.transact(11, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    byte b = encodedDescriptor[20];
                    parcel.writeInterfaceToken(decodeDescriptor(b, b, encodedDescriptor[19]).intern());
                    this.remote.transact(6, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void onStateChanged(boolean active, double value, boolean flag) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    byte b = encodedDescriptor[20];
                    parcel.writeInterfaceToken(decodeDescriptor(b, b, encodedDescriptor[19]).intern());
                    // Writes int, double, int, the order Stub case 8 reads them back.
                    parcel.writeInt(active ? 1 : 0);
                    parcel.writeDouble(value);
                    parcel.writeInt(flag ? 1 : 0);
                    this.remote.transact(8, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void loadMedia(String source) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    byte b = encodedDescriptor[20];
                    parcel.writeInterfaceToken(decodeDescriptor(b, b, encodedDescriptor[19]).intern());
                    parcel.writeString(source);
                    this.remote.transact(12, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void onTimedEvent(String name, String value, long time) {
                // This method declares no RemoteException. The outer catch passes anything thrown
                // by the Parcel calls or transact through sneakyThrow, unchanged and unwrapped.
                try {
                    Parcel parcel = Parcel.obtain();
                    try {
                        byte b = encodedDescriptor[20];
                        parcel.writeInterfaceToken(decodeDescriptor(b, b, encodedDescriptor[19]).intern());
                        parcel.writeString(name);
                        parcel.writeString(value);
                        parcel.writeLong(time);
                        // Code 9 carries two strings followed by a long, which Stub case 9 reads
                        // in the same order.
                        this.remote.transact(9, parcel, null, 1);
                    } finally {
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void updatePosition(double position, double duration, boolean playing) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    byte b = encodedDescriptor[20];
                    parcel.writeInterfaceToken(decodeDescriptor(b, b, encodedDescriptor[19]).intern());
                    parcel.writeDouble(position);
                    parcel.writeDouble(duration);
                    parcel.writeInt(playing ? 1 : 0);
                    // Code 7 carries two doubles followed by an int flag.
                    this.remote.transact(7, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void setEnabledFor(String name, boolean enabled) {
                try {
                    Parcel parcel = Parcel.obtain();
                    try {
                        byte b = encodedDescriptor[20];
                        parcel.writeInterfaceToken(decodeDescriptor(b, b, encodedDescriptor[19]).intern());
                        parcel.writeString(name);
                        parcel.writeInt(enabled ? 1 : 0);
                        // Code 2 carries a string followed by an int flag. Stub case 2 turns any
                        // nonzero value into true.
                        this.remote.transact(2, parcel, null, 1);
                    } finally {
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void finish() {
                try {
                    Parcel parcel = Parcel.obtain();
                    try {
                        byte b = encodedDescriptor[20];
                        parcel.writeInterfaceToken(decodeDescriptor(b, b, encodedDescriptor[19]).intern());
                        // Code 4 carries only the interface token.
                        this.remote.transact(4, parcel, null, 1);
                    } finally {
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void onMessageReceived(String message) {
                try {
                    Parcel parcel = Parcel.obtain();
                    try {
                        byte b = encodedDescriptor[20];
                        parcel.writeInterfaceToken(decodeDescriptor(b, b, encodedDescriptor[19]).intern());
                        parcel.writeString(message);
                        this.remote.transact(5, parcel, null, 1);
                    } finally {
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void onStatusChanged(String key, String value) {
                try {
                    Parcel parcel = Parcel.obtain();
                    try {
                        byte b = encodedDescriptor[20];
                        parcel.writeInterfaceToken(decodeDescriptor(b, b, encodedDescriptor[19]).intern());
                        parcel.writeString(key);
                        parcel.writeString(value);
                        // Code 3 carries the key and then the value, as two strings.
                        this.remote.transact(3, parcel, null, 1);
                    } finally {
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void onDataReceived(String namespace, byte[] data, long time) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    byte b = encodedDescriptor[20];
                    parcel.writeInterfaceToken(decodeDescriptor(b, b, encodedDescriptor[19]).intern());
                    parcel.writeString(namespace);
                    // writeByteArray also records the length, so Stub's createByteArray can
                    // rebuild the array, including a null one.
                    parcel.writeByteArray(data);
                    parcel.writeLong(time);
                    this.remote.transact(10, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            /** Rethrows a checked exception without declaring it. */
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to T is erased at runtime, so it checks nothing, and the original
                // throwable, checked or not, goes up unchanged. T is inferred as an unchecked type
                // at the call sites, so callers need no throws clause. The RuntimeException return
                // type lets them write throw, so the compiler treats that path as ending.
                throw (T) thrown;
            }
        }
    }


}
