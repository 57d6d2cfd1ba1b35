/*
 * Binds one request to the calling process. The constructor writes uid and pid into the front of a
 * caller-supplied payload and hashes the whole array with DigestUtil.digest2 to form a key.
 * encrypt and decrypt hand that key to the nested BundleCipher, which XORs a Bundle's byte-array
 * and int values with the repeating key. XOR undoes itself, so both directions share the same
 * code. status starts at -1 and is set from outside, as ManagementClient does after each request.
 */
package com.norritro.agent;

import android.os.Bundle;

import java.nio.ByteBuffer;

public class IpcHandle {
    private static final byte[] TABLE_BYTES = new byte[]{22, 61, 120, 47, 1, -19, -1, 19, 7, -16, 2, -13};
    private static final String TAG = "IPCHandle";
    private static int seed = 65;
    private byte[] payload;
    private int status;
    private byte[] token;

    public IpcHandle(byte[] payload, int uid, int pid) throws Exception {
        this.payload = null;
        this.token = null;
        this.status = -1;
        // Writes the caller's uid and pid into the payload before hashing it.
        ByteBuffer buffer = ByteBuffer.wrap(payload);
        // Big-endian, so bytes 0-3 become uid and bytes 4-7 become pid. A payload shorter than 8
        // bytes makes putInt throw BufferOverflowException. The caller's array itself is
        // overwritten.
        buffer.putInt(uid);
        buffer.putInt(pid);
        this.payload = payload;
        this.token = DigestUtil.digest2(buffer.array());
        // A null digest means the algorithm lookup failed. Throwing here ensures every constructed
        // handle holds a key.
        if(this.token == null) {
            throw new Exception();
        }
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns a new Bundle and leaves the argument untouched.
     */
    public Bundle encrypt(Bundle bundle) {
        return IpcHandle.BundleCipher.encryptBundle(this.token, bundle);
    }

    /**
     * Because XOR with the same key is its own inverse, decrypt(encrypt(b)) restores the
     * byte-array and int values. The reserved name passes through unchanged in both directions.
     */
    public Bundle decrypt(Bundle bundle) {
        return IpcHandle.BundleCipher.decryptBundle(this.token, bundle);
    }

    /**
     * Output length is lengthSeed*3+9 and the first byte is valueSeed*3+73. Each later byte adds
     * the table entry plus 6, starting at index 4-indexSeed*3.
     */
    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
        int pos = -1;
        int value = valueSeed * 3 + 73;
        int index = 3 - indexSeed * 3;
        int length = lengthSeed * 3 + 9;
        byte[] table = IpcHandle.TABLE_BYTES;
        byte[] out = new byte[length];
        int last = length - 1;
        if(table == null) {
            value = value + last + 6;
        }

        while(true) {
            ++pos;
            ++index;
            out[pos] = (byte)value;
            if(pos == last) {
                break;
            }

            value = value + table[index] + 6;
        }

        return new String(out, 0);
    }

    /**
     * Static helpers that XOR Bundle values with a key. A single entry name, rebuilt by decode, is
     * exempt.
     */
    static class BundleCipher {
        private static final byte[] TABLE_BYTES = new byte[]{63, -22, 15, -50, 1, -19, 19, 1, -2};
        private static int counter = 100;

        // One reserved key is copied as a plain int; other values are XORed with the key.
        static Bundle encryptBundle(byte[] key, Bundle bundle) {
            Bundle result = new Bundle();
            // Only byte[] and Integer values are transformed. Null values are dropped from the
            // result, and any other type throws UnsupportedOperationException.
            for(String name : bundle.keySet()) {
                if(BundleCipher.decode(BundleCipher.TABLE_BYTES[4] - 1, -BundleCipher.TABLE_BYTES[4], -BundleCipher.TABLE_BYTES[4] + 1).intern().equals(name)) {
                    // If the reserved entry holds something other than an int, getInt yields 0,
                    // and 0 is what gets copied.
                    result.putInt(name, bundle.getInt(name));
                }
                else {
                    Object value = bundle.get(name);
                    if(value == null) {
                        continue;
                    }

                    if((value instanceof byte[])) {
                        result.putByteArray(name, BundleCipher.encryptBytes(key, ((byte[])value)));
                        continue;
                    }

                    if(!(value instanceof Integer)) {
                        throw new UnsupportedOperationException();
                    }

                    result.putInt(name, BundleCipher.encryptInt(key, ((Integer)value).intValue()));
                }
            }

            return result;
        }

        /**
         * Mirrors encryptBundle exactly, since XOR is symmetric. Keep the two in step when
         * changing either one.
         */
        static Bundle decryptBundle(byte[] key, Bundle bundle) {
            Bundle result = new Bundle();
            for(String name : bundle.keySet()) {
                if(BundleCipher.decode(BundleCipher.TABLE_BYTES[4] - 1, -BundleCipher.TABLE_BYTES[4], -BundleCipher.TABLE_BYTES[4] + 1).intern().equals(name)) {
                    result.putInt(name, bundle.getInt(name));
                }
                else {
                    Object value = bundle.get(name);
                    if(value == null) {
                        continue;
                    }

                    if((value instanceof byte[])) {
                        result.putByteArray(name, BundleCipher.decryptBytes(key, ((byte[])value)));
                        continue;
                    }

                    if(!(value instanceof Integer)) {
                        throw new UnsupportedOperationException();
                    }

                    result.putInt(name, BundleCipher.decryptInt(key, ((Integer)value).intValue()));
                }
            }

            return result;
        }

        static byte[] encryptBytes(byte[] key, byte[] input) {
            return BundleCipher.xor(key, input);
        }

        static byte[] decryptBytes(byte[] key, byte[] input) {
            return BundleCipher.xor(key, input);
        }

        static int encryptInt(byte[] key, int value) {
            // The int is XORed as four big-endian bytes with key bytes 0-3. For example, a key
            // starting 0x01 0x02 0x03 0x04 turns 0 into 0x01020304.
            return ByteBuffer.wrap(BundleCipher.xor(key, ByteBuffer.allocate(4).putInt(value).array())).getInt();
        }

        static int decryptInt(byte[] key, int value) {
            return ByteBuffer.wrap(BundleCipher.xor(key, ByteBuffer.allocate(4).putInt(value).array())).getInt();
        }

        /**
         * The key repeats cyclically through i % key.length; a 3-byte key over 5 bytes uses key
         * indexes 0,1,2,0,1. An empty key makes the modulo throw ArithmeticException.
         */
        static byte[] xor(byte[] key, byte[] input) {
            byte[] output = new byte[input.length];
            int i = 0;
            while(i < input.length) {
                output[i] = ((byte)(key[i % key.length] ^ input[i]));
                ++i;
            }

            return output;
        }

        private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
            byte[] table = BundleCipher.TABLE_BYTES;
            int value = valueSeed * 2 + 115;
            // Length is 6-lengthSeed*3 and the first byte is valueSeed*2+115. Each later byte adds
            // the table entry starting at index indexSeed+5.
            int length = 6 - lengthSeed * 3;
            int pos = 0;
            int index = indexSeed + 4;
            byte[] out = new byte[length];
            if(table == null) {
                value = index + length;
            }

            while(true) {
                ++index;
                out[pos++] = ((byte)value);
                if(pos == length) {
                    break;
                }

                value += table[index];
            }

            return new String(out, 0);
        }
    }

}
