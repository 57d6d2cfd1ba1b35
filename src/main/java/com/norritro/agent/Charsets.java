/*
 * Exposes three Charset constants, resolved once during class initialisation from names that
 * decode rebuilds, plus int codes for carriage return, line feed, space and tab. If a name is not
 * supported, Charset.forName throws and class initialisation fails.
 */
package com.norritro.agent;

import java.nio.charset.Charset;

public final class Charsets {

    /**
     * Static initialisers run in source order, so the table and key must be declared above the
     * static block. Otherwise decode would read a null table and a zero key.
     */
    private static final byte[] encodedData = {105,3,-54,-121,19,5,-25,20,9,6,13,-3,13,8,-5,-16,20,7,-29,29,27,-7,15,9};
    private static int decodeKey = 187;

    public static final Charset CHARSET_PRIMARY;
    public static final Charset CHARSET_SECONDARY;
    public static final Charset CHARSET_TERTIARY;
    public static final int CARRIAGE_RETURN = 13;
    public static final int LINE_FEED = 10;
    public static final int SPACE = 32;
    public static final int TAB = 9;

    static {
        // Each decode argument comes from a table entry or from decodeKey masked with 6.
        byte first = encodedData[5];
        int firstStart = first - 1;
        CHARSET_PRIMARY = Charset.forName(decode(first, firstStart, firstStart - 4).intern());
        int second = decodeKey & 6;
        int secondStart = second - 2;
        CHARSET_SECONDARY = Charset.forName(decode(second, secondStart, secondStart).intern());
        byte third = encodedData[10];
        CHARSET_TERTIARY = Charset.forName(decode(0, third, third & 3).intern());
    }


    /**
     * The private constructor keeps this constants class from being instantiated.
     */
    private Charsets() {
    }

    // rebuilds a charset name from the encoded table
    private static String decode(int length, int start, int seed) {
        // Builds 10 - length bytes, starting from 85 - 12 * seed. Each later byte adds data[pos] -
        // 9, with pos starting at 17 - start. For example, length 0 gives 10 bytes.
        int index = 0;
        int result = 85 - seed * 12;
        byte[] data = encodedData;
        int pos = 17 - start;
        int size = 10 - length;
        byte[] b = new byte[size];
        int last = size - 1;
        if (data == null) {
            result = pos + last - 9;
            pos++;
        }
        while (true) {
            b[index] = (byte) result;
            if (index++ == last) {
                return new String(b, 0);
            }
            result = result + data[pos] - 9;
            pos++;
        }
    }
}
