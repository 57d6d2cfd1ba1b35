package com.norritro.agent;

import java.security.MessageDigest;

import org.apache.commons.codec.digest.DigestUtils;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Computes crypt-style salted, iterated password hashes: a magic prefix, optional rounds spec,
 * salt, then the encoded digest, in 32- and 64-byte digest variants.
 */
public class ShaCrypt {

    // ----- begin constants -----

    // Default number of rounds if not explicitly specified.
    private static final int ROUNDS_DEFAULT = 5000;

    // Maximum number of rounds.
    private static final int ROUNDS_MAX = 999999999;

    // Minimum number of rounds.
    private static final int ROUNDS_MIN = 1000;

    private static final String ROUNDS_PREFIX = "rounds=";

    final static String SHA512_MAGIC = "$6$";

    final static String SHA256_MAGIC = "$5$";

    // Digest sizes in bytes of the two supported variants.
    private static final int SHA256_BLOCKSIZE = 32;
    private static final int SHA512_BLOCKSIZE = 64;

    private static int SEED_VALUE = 179;

    /**
     * Must stay declared above CRYPT_PATTERN: static fields initialize in textual order, and the
     * pattern is built from this table.
     */
    private static final byte[] DATA_TABLE = {94,-31,62,-8,-3,-57,3,50,-39,0,38,-53,50,-57,3,73,-4,5,-8,-11,14,-55,-22,51,7,-58,-3,50,-57,4,21,-24,50,0,-47,45,-46,49,-53,76,-58,-21,44,-43,-4,11,35,29,-75,-6,4,4,70,-85,4,-5,-4,5,-8,-11,14,-55,-12,-8,-21,4,2,0,13,10,7,-85,76,7,-3,0,-85,77,0,4,-85,65,2,-70,77,6,-10,-1,36,7,-22,10,-4,-6,-69,82,-19,10,7,-85,85,-22,10,8,-17,-44,-27,-12,-8,-21,7,-5,0,16,-18,17,-19
    };

    /*
     * Parses the salt argument. Group 3 holds the optional rounds count,
     * group 4 the salt itself.
     */
    private static final Pattern CRYPT_PATTERN =
        Pattern.compile(decodeString(111, DATA_TABLE[30]-1 , DATA_TABLE[30]-1|32 ));

    /**
     * Hashes the key with the 32-byte digest variant and a new random salt.
     * The key array is zeroed afterwards.
     *
     * @param keyBytes The password bytes
     * @return A String representation of the hashed password
     */
    public static String hashSha256(byte[] keyBytes) {
        return hashSha256WithSalt(keyBytes, null);

    }

    /**
     * Hashes the key with the 32-byte digest variant. A new random salt is
     * generated if none is given. The key array is zeroed afterwards.
     *
     * @param keyBytes The password bytes
     * @param salt     Salt value, or null
     * @return A String representation of the hashed password
     */
    public static String hashSha256WithSalt(byte[] keyBytes, String salt) {
        if (salt == null) {
        	
            // Prefix is built from the same decodeString arguments as the magic passed below, so a
            // generated salt carries that magic.
            final StringBuffer ret = new StringBuffer(decodeString(DATA_TABLE[66], DATA_TABLE[66] | 0x4c, DATA_TABLE[66]));
            
            // Eight random salt characters follow the magic.
            ret.append(SaltCodec.randomSalt(8));
            salt = ret.toString();
        }

        return computeCrypt(keyBytes, salt, decodeString(DATA_TABLE[66], DATA_TABLE[66] | 0x4c, DATA_TABLE[66]),
                SHA256_BLOCKSIZE, decodeString(-DATA_TABLE[11] , -DATA_TABLE[1] ,DATA_TABLE[85] ));
    }

    /**
     * Runs the iterated digest scheme over key and salt and returns the encoded result. The
     * caller's key array is zeroed before returning, so it cannot be reused afterwards.
     */
    private static String computeCrypt(final byte[] key, final String salt, final String magic,
                                       final int blocksize, final String algo) {

        final int keyLen = key.length;
        String saltString;
        int saltLen;
        // Flag that indicates if the salt included the rounds spec
        boolean roundsCustom = false;
        int altSumLength;

        byte[] saltBytes;
        MessageDigest messageDigest = null;
        MessageDigest altDigest;
        MessageDigest altDigest2;
        MessageDigest pDigest;
        MessageDigest sDigest;
        int rounds = ROUNDS_DEFAULT;
        StringBuilder buffer;
        // A null salt is rejected before matching rather than failing inside the matcher.
        if ((salt == null)) {
            throw new IllegalArgumentException(decodeString(-DATA_TABLE[34] ,-DATA_TABLE[1] ,-DATA_TABLE[1] & 116));
        }
        final Matcher m = CRYPT_PATTERN.matcher(salt);

        if ((m == null) || !m.find()) {
            // A salt the pattern cannot find is rejected, and the offending value is appended to
            // the message.
            throw new IllegalArgumentException(decodeString(-DATA_TABLE[106] , 41 , -DATA_TABLE[96] ) + salt);

        } else {
            // Extract the real salt from the given string.
            final String roundsString = m.group(3);

            if (roundsString != null) {
                // Throws NumberFormatException if group 3 is not a valid int.
                rounds = Integer.parseInt(roundsString);
                // Clamped into [1000, 999999999]; a requested 10 becomes 1000.
                rounds = Math.max(ROUNDS_MIN, Math.min(ROUNDS_MAX, rounds));
                // The rounds spec is written to the output only when the salt gave one, and then
                // with the clamped value.
                roundsCustom = true;
            }
            saltString = m.group(4);
            // Salt length is counted in encoded bytes, not chars, and the s bytes below are sized
            // to it.
            saltBytes = saltString.getBytes(Charsets2.CHARSET);
            saltLen = saltBytes.length;
        }

        // Main digest: key, then salt.
        altDigest = DigestUtils.getDigest(algo);
        altDigest.update(key);
        altDigest.update(saltBytes);

        // Alternate digest: key, salt, key.
        altDigest2 = DigestUtils.getDigest(algo);
        altDigest2.update(key);
        altDigest2.update(saltBytes);
        altDigest2.update(key);
        final byte[] altResult = altDigest2.digest();

        // Add one byte of the alternate digest for each key byte.
        for (altSumLength = keyLen; altSumLength > blocksize; altSumLength -= blocksize) {
            altDigest.update(altResult, 0, blocksize);
        }

        // Adds exactly keyLen bytes of altResult. Key length 70 with blocksize 32 adds 32, 32,
        // then 6; an empty key adds nothing.
        altDigest.update(altResult, 0, altSumLength);

        // For each bit of the key length, add the alternate digest if it is set
        // and the key if it is not.
        for (int i = keyLen; i > 0; i >>= 1) {
            // Walks the key length's bits from the lowest: length 5 (binary 101) adds alt, key,
            // alt.
            if ((i & 1) != 0) {
                altDigest.update(altResult, 0, blocksize);
            } else {
                altDigest.update(key);
            }
        }

        byte[] tempResult = altDigest.digest();

        // ----
        // Start computation of p bytes.
        // ----
        pDigest = DigestUtils.getDigest(algo);

        // For every byte of the password add the entire password.
        for (int i = 1; i <= keyLen; i++) {
            // The key is added keyLen times; an empty key digests no input.
            pDigest.update(key);
        }

        byte[] pBytesX = pDigest.digest();

        // Repeat the digest until it has the key's length.
        final byte[] pBytes = new byte[keyLen];
        int offset = 0;

        // Tiles the digest over keyLen bytes: 70 with blocksize 32 copies 32, 32, then 6. At
        // exactly 32 the loop is skipped and one 32-byte copy is made.
        for (offset = 0; offset < keyLen - blocksize; offset += blocksize) {
            System.arraycopy(pBytesX, 0, pBytes, offset, blocksize);
        }

        System.arraycopy(pBytesX, 0, pBytes, offset, keyLen - offset);

        // ----
        // Start computation of s bytes.
        // ----
        sDigest = DigestUtils.getDigest(algo);

        // Repeatedly add the salt, 16 plus the first result byte times.
        for (int i = 1; i <= 16 + (tempResult[0] & 0xFF); i++) {
            // Repeat count is 16 plus the unsigned first byte, so 16 to 271.
            sDigest.update(saltBytes);
        }

        byte[] sBytesX = sDigest.digest();

        // Repeat the digest until it has the salt's length.
        byte[] sBytes = new byte[saltLen];
        // Same tiling as the p bytes, over the salt length.
        for (offset = 0; offset < saltLen - blocksize; offset += blocksize) {
            System.arraycopy(sBytesX, 0, sBytes, offset, blocksize);
        }
        System.arraycopy(sBytesX, 0, sBytes, offset, saltLen - offset);

        // Runs exactly rounds times, never fewer than 1000, so messageDigest is always non-null
        // after the loop.
        for (int round = 0; round <= rounds - 1; round++) {
            messageDigest = DigestUtils.getDigest(algo);
            // For odd rounds add the p bytes, else the previous result
            if ((round & 1) != 0) {
                // The order of the four updates per round defines the result; reordering them
                // changes every produced hash.
                messageDigest.update(pBytes, 0, keyLen);
            } else {
                messageDigest.update(tempResult, 0, blocksize);
            }

            // For rounds not a multiple of 3, add the s bytes
            if (round % 3 != 0) {
                messageDigest.update(sBytes, 0, saltLen);
            }
            // For rounds not a multiple of 7, add the p bytes
            if (round % 7 != 0) {
                messageDigest.update(pBytes, 0, keyLen);
            }
            // For odd rounds add the previous result, else the p bytes
            if ((round & 1) != 0) {
                messageDigest.update(tempResult, 0, blocksize);
            } else {
                messageDigest.update(pBytes, 0, keyLen);
            }

            tempResult = messageDigest.digest();

        }

        // Output layout: magic, optional rounds spec with separator, salt, separator, encoded
        // digest.
        buffer = new StringBuilder(magic);

        if (roundsCustom) {
            buffer.append(decodeString(59, DATA_TABLE[9], DATA_TABLE[85]));
            buffer.append(rounds);
            buffer.append(decodeString(111, 78, DATA_TABLE[9]));
        }

        buffer.append(saltString);
        buffer.append(decodeString(111, 78, DATA_TABLE[9]));

        // Encode the result bytes in three-byte groups.
        if (blocksize == 32) {
            // This fixed byte order decides the encoded text; any change makes previously stored
            // hashes stop matching.
            SaltCodec.appendEncoded(tempResult[0], tempResult[10], tempResult[20], 4, buffer);
            SaltCodec.appendEncoded(tempResult[21], tempResult[1], tempResult[11], 4, buffer);
            SaltCodec.appendEncoded(tempResult[12], tempResult[22], tempResult[2], 4, buffer);
            SaltCodec.appendEncoded(tempResult[3], tempResult[13], tempResult[23], 4, buffer);
            SaltCodec.appendEncoded(tempResult[24], tempResult[4], tempResult[14], 4, buffer);
            SaltCodec.appendEncoded(tempResult[15], tempResult[25], tempResult[5], 4, buffer);
            SaltCodec.appendEncoded(tempResult[6], tempResult[16], tempResult[26], 4, buffer);
            SaltCodec.appendEncoded(tempResult[27], tempResult[7], tempResult[17], 4, buffer);
            SaltCodec.appendEncoded(tempResult[18], tempResult[28], tempResult[8], 4, buffer);
            SaltCodec.appendEncoded(tempResult[9], tempResult[19], tempResult[29], 4, buffer);
            // 10 groups of three cover bytes 0 to 29; the last two bytes fill a shorter 3-char
            // group.
            SaltCodec.appendEncoded((byte) 0, tempResult[31], tempResult[30], 3, buffer);
        } else {
            // 21 groups of three cover bytes 0 to 62; byte 63 alone ends the output in a 2-char
            // group.
            SaltCodec.appendEncoded(tempResult[0], tempResult[21], tempResult[42], 4, buffer);
            SaltCodec.appendEncoded(tempResult[22], tempResult[43], tempResult[1], 4, buffer);
            SaltCodec.appendEncoded(tempResult[44], tempResult[2], tempResult[23], 4, buffer);
            SaltCodec.appendEncoded(tempResult[3], tempResult[24], tempResult[45], 4, buffer);
            SaltCodec.appendEncoded(tempResult[25], tempResult[46], tempResult[4], 4, buffer);
            SaltCodec.appendEncoded(tempResult[47], tempResult[5], tempResult[26], 4, buffer);
            SaltCodec.appendEncoded(tempResult[6], tempResult[27], tempResult[48], 4, buffer);
            SaltCodec.appendEncoded(tempResult[28], tempResult[49], tempResult[7], 4, buffer);
            SaltCodec.appendEncoded(tempResult[50], tempResult[8], tempResult[29], 4, buffer);
            SaltCodec.appendEncoded(tempResult[9], tempResult[30], tempResult[51], 4, buffer);
            SaltCodec.appendEncoded(tempResult[31], tempResult[52], tempResult[10], 4, buffer);
            SaltCodec.appendEncoded(tempResult[53], tempResult[11], tempResult[32], 4, buffer);
            SaltCodec.appendEncoded(tempResult[12], tempResult[33], tempResult[54], 4, buffer);
            SaltCodec.appendEncoded(tempResult[34], tempResult[55], tempResult[13], 4, buffer);
            SaltCodec.appendEncoded(tempResult[56], tempResult[14], tempResult[35], 4, buffer);
            SaltCodec.appendEncoded(tempResult[15], tempResult[36], tempResult[57], 4, buffer);
            SaltCodec.appendEncoded(tempResult[37], tempResult[58], tempResult[16], 4, buffer);
            SaltCodec.appendEncoded(tempResult[59], tempResult[17], tempResult[38], 4, buffer);
            SaltCodec.appendEncoded(tempResult[18], tempResult[39], tempResult[60], 4, buffer);
            SaltCodec.appendEncoded(tempResult[40], tempResult[61], tempResult[19], 4, buffer);
            SaltCodec.appendEncoded(tempResult[62], tempResult[20], tempResult[41], 4, buffer);
            SaltCodec.appendEncoded((byte) 0, (byte) 0, tempResult[63], 2, buffer);
        }
        // Clear the intermediate buffers and the inputs.
        Arrays.fill(sBytesX, (byte) 0);
        Arrays.fill(pBytes, (byte) 0);
        Arrays.fill(sBytes, (byte) 0);
        // Non-null here because the round loop always runs.
        messageDigest.reset();
        sDigest.reset();
        // Zeroes the caller's key array in place.
        Arrays.fill(key, (byte) 0);
        Arrays.fill(saltBytes, (byte) 0);

        return buffer.toString();

    }

    /**
     * Hashes the key with the 64-byte digest variant and a new random salt.
     * The key array is zeroed afterwards.
     */
    public static String hashSha512(byte[] keyBytes) {
        return hashSha512WithSalt(keyBytes, null);
    }

    /**
     * Hashes the key with the 64-byte digest variant. A new random salt is
     * generated if none is given. The key array is zeroed afterwards.
     */
    public static String hashSha512WithSalt(byte[] keyBytes, String salt) {
        if (salt == null) {
            StringBuilder ret = new StringBuilder(decodeString(DATA_TABLE[9], DATA_TABLE[9] | 0x4e, DATA_TABLE[66]));
            ret.append(SaltCodec.randomSalt(8));
            salt = ret.toString();
        }

        return computeCrypt(keyBytes, salt, decodeString(DATA_TABLE[9], DATA_TABLE[9] | 0x4e, DATA_TABLE[66]),
                SHA512_BLOCKSIZE, decodeString(DATA_TABLE[103] , -DATA_TABLE[1] ,DATA_TABLE[85] ));

    }

    /**
     * Builds blocksize + 1 chars: the first is 114 - magic, and each next one adds a table byte
     * plus 1, reading from index 115 - offset. Each byte becomes a char with a zero high byte, and
     * the result is interned.
     */
    private static String decodeString(int offset, int magic, int blocksize) {
        byte[] data = DATA_TABLE;
        int value = 114 - magic;
        int position = 115 - offset;
        int index = 0;
        blocksize += 1;
        byte[] stringBytes = new byte[blocksize];
        int length = blocksize - 1;
        if (data == null) {
            int start = position;
            position++;
            value = start + length + 1;
        }
        while (true) {
            stringBytes[index] = (byte) value;
            if (index == length) {
                return new String(stringBytes, 0).intern();
            }
            index++;
            byte b = data[position];
            position++;
            value = value + b + 1;
        }
    }

}
