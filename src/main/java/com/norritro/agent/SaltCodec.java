package com.norritro.agent;

import java.security.SecureRandom;

/**
 * The crypt flavour of Base64: 24 bits to up to four characters of "./0-9A-Za-z", lowest bits
 * first.
 */
final class SaltCodec {
    static final String ALPHABET = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private SaltCodec() {
    }

    static void appendEncoded(byte b2, byte b1, byte b0, int outLen, StringBuilder buffer) {
        int w = ((b2 << 16) & 0x00ffffff) | ((b1 << 8) & 0x00ffff) | (b0 & 0xff);
        int n = outLen;
        while (n-- > 0) {
            buffer.append(ALPHABET.charAt(w & 0x3f));
            w >>= 6;
        }
    }

    static String randomSalt(int num) {
        StringBuilder salt = new StringBuilder(num);
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < num; i++) {
            salt.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return salt.toString();
    }
}
