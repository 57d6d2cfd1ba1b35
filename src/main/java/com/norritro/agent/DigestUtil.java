/*
 * Hashes bytes or strings with digest algorithms whose names are rebuilt at run time, and formats
 * the result as text; it also converts between 16-byte arrays and UUIDs. digestStringToHex chains
 * digest2 into toHex. The digest methods print failures and return an empty string or null instead
 * of throwing.
 */
package com.norritro.agent;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DigestUtil {
    private static final byte[] TABLE_BYTES = new byte[]{107, 66, 25, -12, 11, 2, 70, 8, -3, 63, -7, 9, -69, 70, 7, -9, 0, -67, -9, -15, -11, -7, -20, 4};
    private static int seed = 227;

    public static String toHex(byte[] bytes) {
        if(bytes == null) {
            // Null input and empty input each return a fixed rebuilt string instead of throwing.
            return DigestUtil.decode(TABLE_BYTES[14], -TABLE_BYTES[8], -TABLE_BYTES[8]);
        }

        if(bytes.length == 0) {
            return DigestUtil.decode(13, TABLE_BYTES[23], -TABLE_BYTES[8]);
        }

        StringBuilder builder = new StringBuilder();
        for(byte b : bytes)
            builder.append(String.format(Locale.US, DigestUtil.decode(16, seed & 5, TABLE_BYTES[16]), b));

        return builder.toString();
    }

    public static String digestToHex(byte[] input) {
        try {
            // The algorithm name is rebuilt on every call. Any failure, such as an unknown name,
            // is printed and yields an empty string.
            MessageDigest digest = MessageDigest.getInstance(DigestUtil.decode(TABLE_BYTES[5], TABLE_BYTES[16], TABLE_BYTES[16] | 40));
            digest.update(input);
            return DigestUtil.toHex(digest.digest());
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String digestStringToHex(String data) {
        try {
            // getBytes() uses the platform default charset. If digest2 fails and returns null,
            // toHex gives its fixed null-input string.
            return DigestUtil.toHex(DigestUtil.digest2(data.getBytes()));
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] digest2(byte[] data) {
        try {
            // Uses different seeds from digestToHex, so the algorithm name differs. Returns null
            // on failure, and IpcHandle's constructor checks for that.
            MessageDigest digest = MessageDigest.getInstance(DigestUtil.decode(TABLE_BYTES[16], TABLE_BYTES[5], TABLE_BYTES[5] | 44));
            byte[] result = digest.digest(data);
            return result;
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String bytesToUuidString(byte[] bytes) {
        if(bytes == null) {
            return "";
        }

        // Reads two big-endian longs, most significant half first. Fewer than 16 bytes makes
        // getLong throw BufferUnderflowException, and bytes past 16 are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong()).toString();
    }

    public static byte[] uuidToBytes(UUID uuid) {
        if(uuid == null) {
            // A null UUID gives 16 zero bytes, the same output as a UUID whose two halves are both
            // zero.
            return new byte[16];
        }

        byte[] bytes = new byte[16];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // Big-endian, most significant half first, which matches the order bytesToUuidString
        // reads.
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return buffer.array();
    }

    // Rebuilds a string by summing successive deltas from the table.
    private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
        // Output length is lengthSeed+3 and the first byte is valueSeed+37. Deltas are read from
        // index 20-indexSeed onward, so the seeds must keep that range inside the table. intern()
        // returns the canonical shared String.
        int length = lengthSeed + 3;
        int index = 20 - indexSeed;
        byte[] out = new byte[length];
        int pos = 0;
        int value = valueSeed + 37;
        int last = length - 1;
        if(DigestUtil.TABLE_BYTES == null) {
            value += index;
            ++index;
        }

        while(true) {
            out[pos] = ((byte)value);
            if(pos == last) {
                break;
            }

            ++pos;
            value += DigestUtil.TABLE_BYTES[index];
            ++index;
        }

        return new String(out, 0).intern();
    }
}
