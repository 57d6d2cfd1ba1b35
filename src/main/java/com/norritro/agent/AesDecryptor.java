/*
 * Turns an encoded payload into plaintext bytes by splitting a 16-byte IV off the front of the
 * decoded data and running the rest through a cipher with a caller-supplied 16-byte key. A
 * separate call pulls a masked 16-byte IV out of a 32-byte value. Both paths first decode text
 * through the injected ByteDecoder, and both report failures as the inner DecryptionException. The
 * algorithm names handed to SecretKeySpec and Cipher are computed on each call by decodeString
 * from KEY_BYTES, so that table must stay as it is for decryption to work.
 */
package com.norritro.agent;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    /**
     * Step table read by decodeString; decrypt also reads single entries as the decoder's
     * arguments, so editing any entry can change both the characters produced and how many there
     * are.
     */
    private static final byte[] KEY_BYTES;
    private static int counter;

    private final ByteDecoder codec;
    private final SecureRandom random;

    static {
        byte[] keyBytes = new byte[25];
        keyBytes[0] = 59;
        keyBytes[1] = 113;
        keyBytes[2] = 21;
        keyBytes[3] = 23;
        keyBytes[4] = -5;
        keyBytes[5] = -15;
        keyBytes[6] = -5;
        keyBytes[7] = -15;
        keyBytes[8] = 35;
        keyBytes[9] = -21;
        keyBytes[10] = 0;
        keyBytes[11] = -2;
        keyBytes[12] = 19;
        keyBytes[13] = -34;
        keyBytes[14] = 4;
        keyBytes[15] = 7;
        keyBytes[16] = -17;
        keyBytes[17] = 29;
        keyBytes[18] = -28;
        keyBytes[19] = -18;
        keyBytes[20] = -4;
        keyBytes[21] = -1;
        keyBytes[22] = -6;
        keyBytes[23] = -6;
        keyBytes[24] = 6;
        KEY_BYTES = keyBytes;
        counter = 7;
    }

    public AesDecryptor(ByteDecoder codec, SecureRandom random) {
        this.codec = codec;
        this.random = random;
    }

    public byte[] extractIv(String encoded) throws DecryptionException {
        try {
            byte[] aesKey1 = this.codec.decode(encoded, false);
            // Only a 32-byte decoded value is accepted; any other length, including empty, fails
            // before the buffer is touched.
            if(aesKey1.length != 32) {
                throw new DecryptionException();
            }

            // Wrapping with offset 4 and length 16 sets position 4 and limit 20, so get(iv) copies
            // bytes 4 to 19; the first four and the last twelve bytes are ignored.
            ByteBuffer byteBuffer = ByteBuffer.wrap(aesKey1, 4, 16);
            byte[] iv = new byte[16];
            byteBuffer.get(iv);
            // The IV is unmasked by XOR with 68 before it is returned; applying the same call
            // twice restores the original bytes.
            xorInPlace(iv);
            return iv;
        }
        catch(IllegalArgumentException e) {
            // An IllegalArgumentException from the try block is rethrown as the checked
            // DecryptionException, with the original kept as the cause.
            throw new DecryptionException(e);
        }
    }

    public byte[] decrypt(byte[] aesKey, String encryptedBase64) throws AesDecryptor.DecryptionException {
        // The key length is fixed at 16 bytes; any other length fails before any decoding happens.
        if(aesKey.length != 16) {
            throw new AesDecryptor.DecryptionException();
        }

        try {
            byte[] encryptedBytes = this.codec.decode(encryptedBase64, false);
            // At least one ciphertext byte must follow the 16-byte IV, so 16 or fewer decoded
            // bytes fail. For example, 48 decoded bytes give a 16-byte IV and a 32-byte
            // ciphertext.
            if(encryptedBytes.length <= 16) {
                throw new AesDecryptor.DecryptionException();
            }

            ByteBuffer decodedBuffer = ByteBuffer.allocate(encryptedBytes.length);
            // After put, the position sits at the end. The flip that follows rewinds it to 0 and
            // sets the limit to the data length, so the two get calls read from the first byte.
            // The cast makes the call bind to Buffer.flip.
            decodedBuffer.put(encryptedBytes);
            ((Buffer) decodedBuffer).flip();

            // The first 16 bytes are the IV, the rest is the ciphertext
            byte[] iv = new byte[16];
            byte[] ct = new byte[encryptedBytes.length - 16];
            decodedBuffer.get(iv);
            decodedBuffer.get(ct);

            // Both algorithm strings are rebuilt on every call from KEY_BYTES entries; intern()
            // returns the canonical pooled copy of each.
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, decodeString(KEY_BYTES[10], -KEY_BYTES[21], -KEY_BYTES[21]).intern());
            byte byte24 = KEY_BYTES[10];
            Cipher cipher = Cipher.getInstance(decodeString(byte24, byte24, byte24).intern());
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV taken from the front of the input
            // initialises the cipher. doFinal processes the whole ciphertext in one step, and its
            // failures land in the catch blocks below.
            cipher.init(2, keySpec, new IvParameterSpec(iv));
            return cipher.doFinal(ct);
        }
        catch(NoSuchAlgorithmException e) {
            throw new AesDecryptor.DecryptionException(e);
        }
        catch(InvalidKeyException e) {
            throw new AesDecryptor.DecryptionException(e);
        }
        catch(IllegalBlockSizeException e) {
            throw new AesDecryptor.DecryptionException(e);
        }
        catch(NoSuchPaddingException e) {
            throw new AesDecryptor.DecryptionException(e);
        }
        catch(BadPaddingException e) {
            throw new AesDecryptor.DecryptionException(e);
        }
        catch(InvalidAlgorithmParameterException e) {
            throw new AesDecryptor.DecryptionException(e);
        }
        catch(IllegalArgumentException e) {
            throw new AesDecryptor.DecryptionException(e);
        }
    }

    // Builds an obfuscated string from the KEY_BYTES table
    private static String decodeString(int a, int b, int c) {
        // The output is 20 - b*17 bytes long and its first byte is 65 + a*3; table reads begin
        // right after index 5 - c*2. Each following byte is the previous one minus the next table
        // entry minus 1, truncated to 8 bits. new String(bytes, 0) uses a zero high byte, so each
        // char is its byte read as 0 to 255.
        byte[] arr = KEY_BYTES;
        int length = 20 - b * 17;
        int tableIndex = 5 - c * 2;

        byte[] decodedBytes = new byte[length];
        int bufferLength = 65 + a * 3;
        if(arr == null) {
            bufferLength = tableIndex + -length - 1;
        }
        int index = 0;
        while(true) {
            ++tableIndex;
            decodedBytes[index] = ((byte)bufferLength);
            ++index;
            if(index == length) {
                return new String(decodedBytes, 0);
            }

            bufferLength = bufferLength + -arr[tableIndex] - 1;
        }
    }

    /**
     * XORs every byte with the constant 68 in place. An empty array returns at once; a null array
     * throws NullPointerException on data.length.
     */
    static void xorInPlace(byte[] data) {
        int index = 0;
        while(true) {
            if(index >= data.length) {
                return;
            }

            data[index] = ((byte)(data[index] ^ 68));
            ++index;
        }
    }

    /**
     * An inner, non-static class. The no-argument form marks failed length checks and the cause
     * form wraps library failures. Code outside an AesDecryptor instance needs outer.new to
     * construct one.
     */
    public class DecryptionException extends Exception {
        public DecryptionException() {
            super();
        }

        public DecryptionException(Throwable throwable) {
            super(throwable);
        }
    }
}
