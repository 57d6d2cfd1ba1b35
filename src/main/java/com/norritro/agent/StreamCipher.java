package com.norritro.agent;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the stored settings: AES in counter mode with the app's fixed key, written as hex. The
 * same input always gives the same output, so encoded keys can be looked up.
 */
public final class StreamCipher {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String SEED = "com.norritro.agent.settings";

    private StreamCipher() {
    }

    private static byte[] run(int mode, byte[] input) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes(UTF8));
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(hash, 16, 16));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeString(String plain) {
        return toHexString(run(Cipher.ENCRYPT_MODE, plain.getBytes(UTF8)));
    }

    public static String decodeString(String encoded) {
        byte[] data = new byte[encoded.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(encoded.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(run(Cipher.DECRYPT_MODE, data), UTF8);
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return out.toString();
    }
}
