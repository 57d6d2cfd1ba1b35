/*
 * Static helpers for converting time between milliseconds and seconds, comparing two values when
 * either may be null, and checking or building keys that must start with a shared prefix.
 * validatePrefixedKey and addPrefix build that prefix with the same decodeString call, so the
 * prefix checked is the prefix added.
 */
package com.norritro.agent;

import android.text.TextUtils;

public final class AgentUtils2 {

    /** Converts from milliseconds to seconds. */
    public static double millisToSeconds(long millis) {
        // Divides as a double, so fractions of a second are kept: 1500 gives 1.5.
        return (double) millis / 1000;
    }

    /** Converts from seconds to milliseconds. */
    public static long secondsToMillis(double seconds) {
        // The cast truncates toward zero: 1.9999 seconds gives 1999, and -0.0015 gives -1.
        return (long) (seconds * 1000);
    }

    /**
     * Throws IllegalArgumentException for a null or empty key, a key over 128 characters, a key
     * without the prefix, or a key that is only the prefix. The checks run in that order, so the
     * first rule that fails chooses the message.
     */
    public static void validatePrefixedKey(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException(decodeString(encodedStrings[142], encodedStrings[132], encodedStrings[137]));
        }
        if (key.length() > 128) {
            byte b = encodedStrings[13];
            throw new IllegalArgumentException(decodeString(encodedStrings[137], b, b | 0x90));
        }
        if (!key.startsWith(decodeString(44, encodedStrings[137], encodedStrings[23]))) {
            byte b = encodedStrings[142];
            throw new IllegalArgumentException(decodeString(b, b | 0x22, 134));
        }
        // The key must hold more than just the prefix.
        if (key.length() == decodeString(44, encodedStrings[137], encodedStrings[23]).length()) {
            throw new IllegalArgumentException(decodeString(encodedStrings[142], encodedStrings[126] - 1, encodedStrings[52]));
        }
    }

    public static <T> boolean equalsNullSafe(T a, T b) {
        // True when both are null, false when only one is null, and otherwise the result of
        // a.equals(b).
        return ((a == null) && (b == null)) || ((a != null) && (b != null) && a.equals(b));
    }

    /** Returns the key with the shared prefix in front. */
    public static String addPrefix(String key) {
        return decodeString(44, encodedStrings[137], encodedStrings[23]) + key;
    }

    private static final byte[] encodedStrings =  {28, -20, 110, -36, 38, 9, -20, 12, -2, -4, -67, 79, -12, 13, -7, 15, -2, -14, 3,
            3, -68, 77, -6, 10, -6, 14, -11, 20, 13, -7, 15, -2, -14, 3, 3, -68, 78, 9, -1, 2, -83, 67, 4, 3, 3, 6, -77,
            88, -13, 12, -11, -71, 85, -11, -2, -68, 81, 3, -12, 2, 4, 16, -87, 3, 84, -2, -3, -51, 63, -74, 55, -1, 19,
            2, -57, -23, 20, 13, -7, 15, -2, -14, 3, 3, -68, 78, 9, -1, 2, -83, 67, 4, 3, 3, 6, -77, 88, -13, 12, -11,
            -71, 85, -11, -2, -68, 81, 3, -12, 2, 4, 16, -87, 3, 84, -2, -3, -51, 63, -74, 55, -1, 19, 2, -57, -23, -1,
            66, 14, -9, -67, 73, -6, 22, -16, -68, 79, 2, 0, -64, 57, 9, 4, 5, 6, -88, 84, 3, -14, 1, 4, 16, -2, -3,
            -51, 63, -74, 55, -1, 19, 2, -57, 20, 13, -7, 15, -2, -14, 3, 3, -68, 68, -1, 14, 1, 2, 6, -83, 67, 4, -68,
            79, 8, -8, 1, -75, 80, 4, -81, 70, 9, 4, 5, 6};
    private static int stringKey = 208;

    /** Decodes an obfuscated string from the encoded table. */
    private static String decodeString(int start, int length, int offset) {
        byte[] table = encodedStrings;
        // The output is length + 11 bytes, and reading starts at table index 161 - offset. The
        // first byte is start + 73, and each later byte is the previous value plus the next table
        // byte minus one, cut to 8 bits by the byte cast.
        int size = length + 11;
        int index = 161 - offset;
        int position = 0;
        int value = start + 73;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = value + last - 1;
            index++;
        }

        while (true) {
            out[position] = (byte) value;
            if (position == last) {
                // The String(byte[], int) constructor turns each byte into one char from 0 to 255
                // without a charset, and intern returns one shared instance for equal results.
                return new String(out, 0).intern();
            }

            byte delta = table[index];
            position++;
            value = value + delta - 1;
            index++;
        }
    }

}
