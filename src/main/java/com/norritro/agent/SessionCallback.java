/*
 * Receiving side of a Binder interface for cast session events: connection, volume, metadata,
 * playback state, repeat, speed and seek results. Constructing a Stub attaches it under a
 * descriptor decoded from encodedDescriptor. onTransact checks each incoming token against that
 * same descriptor, unpacks the arguments and calls the matching abstract method. Senders must use
 * the same codes and write arguments in the order each case reads them.
 */
package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.cast.ApplicationMetadata;

public interface SessionCallback extends IInterface {

    void onErrorCode(int code);

    void onApplicationConnected(ApplicationMetadata metadata, String first, String second, boolean flag);

    void onVolumeChanged(String name, double level, boolean muted);

    void onDurationChanged(String name, long duration);

    void onSeekCompleted(String name, long position, int status);

    void onMetadataChanged(String key, String value);

    void onMessageBytes(String name, byte[] payload);

    void onStatusChanged(int status);

    void onPlayStateChanged(int state);

    void onRepeatChanged(int mode);

    void onSpeedChanged(int speed);

    public static abstract class Stub extends Binder implements SessionCallback {

        private static final byte[] encodedDescriptor = {46, 62, -108, 76, -17, -3, 58, -62, -13, -5, 3, -10, 2, 50, -56, -18, 5, -19, -2,
                1, 0, 49, -62, -11, -11, 64, -58, -3, -23, -6, 65, -64, -10, -11, 10, -18, -1, 8, -16, 57, -32, 1, -35, -23, -6, 43, -38,
                -22, 8, 1, -7, 29, -49, -4, -11, -3, -2, -2, -5, 2, -18, 33, -34, -15, -6, 10, -14, 4, -18};
        private static int descriptorKey = 104;

        /** Decodes the interface descriptor from the encoded table. */
        private static String decodeDescriptor(int indexSeed, int lengthSeed, int valueSeed) {
            // The output length is 66 + lengthSeed * 2, the first byte is 99 + valueSeed * 2, and
            // reading starts at index 4 + indexSeed * 2. Each later byte is the previous one minus
            // the table byte minus 5, kept to 8 bits. Every caller passes encodedDescriptor[20] as
            // all three seeds.
            int value = 99 + valueSeed * 2;
            int length = 66 + lengthSeed * 2;
            int index = 4 + indexSeed * 2;
            int position = 0;
            byte[] table = encodedDescriptor;
            byte[] out = new byte[length];
            if (table == null) {
                value = length + -index - 5;
                ++index;
            }

            while (true) {
                out[position++] = (byte) value;
                if (position == length) {
                    return new String(out, 0);
                }

                value = value + -table[index] - 5;
                ++index;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 11 dispatch after enforceInterface. A token mismatch throws
            // SecurityException before any argument is read.
            switch (code) {
                case 1:
                    byte b = encodedDescriptor[20];
                    String byteString = decodeDescriptor(b, b, b).intern();
                    data.enforceInterface(byteString);
                    onErrorCode(data.readInt());
                    return true;
                case 2:
                    byte b2 = encodedDescriptor[20];
                    String byteString2 = decodeDescriptor(b2, b2, b2).intern();
                    data.enforceInterface(byteString2);
                    ApplicationMetadata metaData;
                    // The leading int marks whether metadata is present. When it is 0, the sender
                    // wrote no metadata and null is passed. Otherwise ApplicationMetadata is
                    // rebuilt from the bytes that follow. That read must finish before the two
                    // strings and the boolean, which come after it in the Parcel.
                    if (0 != data.readInt())
                        metaData = ApplicationMetadata.CREATOR.createFromParcel(data);
                    else
                        metaData = null;
                    // The two strings are read before the trailing int, and any nonzero value of
                    // that int becomes true.
                    onApplicationConnected(metaData, data.readString(), data.readString(), 0 != data.readInt());
                    return true;
                case 3:
                    byte b3 = encodedDescriptor[20];
                    String byteString3 = decodeDescriptor(b3, b3, b3).intern();
                    data.enforceInterface(byteString3);
                    onStatusChanged(data.readInt());
                    return true;
                case 4:
                    byte b4 = encodedDescriptor[20];
                    String byteString4 = decodeDescriptor(b4, b4, b4).intern();
                    data.enforceInterface(byteString4);
                    // Reads a string, a double and an int, and turns the int into the muted flag.
                    onVolumeChanged(data.readString(), data.readDouble(), 0 != data.readInt());
                    return true;
                case 5:
                    byte b5 = encodedDescriptor[20];
                    String byteString5 = decodeDescriptor(b5, b5, b5).intern();
                    data.enforceInterface(byteString5);
                    onMetadataChanged(data.readString(), data.readString());
                    return true;
                case 6:
                    byte b6 = encodedDescriptor[20];
                    String byteString6 = decodeDescriptor(b6, b6, b6).intern();
                    data.enforceInterface(byteString6);
                    onMessageBytes(data.readString(), data.createByteArray());
                    return true;
                case 7:
                    byte b7 = encodedDescriptor[20];
                    String byteString7 = decodeDescriptor(b7, b7, b7).intern();
                    data.enforceInterface(byteString7);
                    onRepeatChanged(data.readInt());
                    return true;
                case 8:
                    byte b8 = encodedDescriptor[20];
                    String byteString8 = decodeDescriptor(b8, b8, b8).intern();
                    data.enforceInterface(byteString8);
                    onPlayStateChanged(data.readInt());
                    return true;
                case 9:
                    byte b9 = encodedDescriptor[20];
                    String byteString9 = decodeDescriptor(b9, b9, b9).intern();
                    data.enforceInterface(byteString9);
                    onSpeedChanged(data.readInt());
                    return true;
                case 10:
                    byte b10 = encodedDescriptor[20];
                    String byteString10 = decodeDescriptor(b10, b10, b10).intern();
                    data.enforceInterface(byteString10);
                    // Reads a string, a long and an int, the order a sender must write them.
                    onSeekCompleted(data.readString(), data.readLong(), data.readInt());
                    return true;
                case 11:
                    byte b11 = encodedDescriptor[20];
                    String byteString11 = decodeDescriptor(b11, b11, b11).intern();
                    data.enforceInterface(byteString11);
                    onDurationChanged(data.readString(), data.readLong());
                    return true;
                // This code is IBinder.INTERFACE_TRANSACTION. It writes the descriptor into reply
                // and checks no token.
                case 1598968902:
                    byte b12 = encodedDescriptor[20];
                    String byteString12 = decodeDescriptor(b12, b12, b12).intern();
                    reply.writeString(byteString12);
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder, so it returns itself.
            return this;
        }

        public Stub() {
            byte b = encodedDescriptor[20];
            String descriptor = decodeDescriptor(b, b, b);
            descriptor = descriptor.intern();
            // Attaching makes queryLocalInterface with this descriptor return this object, so
            // callers in the same process reach it directly. It also sets the value that
            // getInterfaceDescriptor reports.
            this.attachInterface(this, descriptor);
        }


    }

}
