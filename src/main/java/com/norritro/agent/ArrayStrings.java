/*
 * Appends the elements of an array to a StringBuilder, with one method for each element type. Each
 * method puts a separator between neighbouring elements, and decodeString rebuilds that separator
 * from the encodedBytes table on every call. An empty array appends nothing, and one element
 * appends no separator. appendStrings also wraps each element in a second decoded string on both
 * sides. newList only returns a new empty ArrayList.
 */
package com.norritro.agent;

import java.util.ArrayList;

/**
 * A class to join an array of objects into a legible string.
 */
public final class ArrayStrings {
    private static final byte[] encodedBytes = new byte[]{51, 33, -103, -1};
    private static int seed = 44;

    /**
     * Builds byteC * 2 + 1 bytes. The first byte is byteA * 10 + 34, and each later byte adds the
     * next encodedBytes entry, read from index byteB * 3 + 4 onward, to the running value. The
     * two-argument String constructor zero-fills the high byte, so every char lies in 0 to 255.
     * Arguments that push the read index past the table end throw ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int byteA, int byteB, int byteC) {
        int size = byteC * 2 + 1;
        int source = byteB * 3 + 4;
        int copy = byteA * 10 + 34;
        byte[] array = encodedBytes;
        byte[] buffer = new byte[size];
        int i = 0;
        if (array == null) {
            copy = copy + source;
            source++;
        }
        while (true) {
            int previousByte = i;
            i++;
            buffer[previousByte] = (byte) copy;
            // The size check comes after the store, so size bytes are written but only size - 1
            // table entries are read; with size 1 the table is not read at all.
            if (i == size) {
                return new String(buffer, 0);
            }
            byte nextByte = array[source];
            source++;
            copy = copy + nextByte;
        }
    }

    /**
     * Uses toString on each element, so a null element throws NullPointerException; for example,
     * {a, b, c} gives a, separator, b, separator, c.
     */
    public static <T> void appendObjects(StringBuilder sb, T[] values) {
        int i;

        int sCHARTMARKER = values.length;
        for (i = 0; i < sCHARTMARKER; i++) {
            // The separator goes before every element except the first, so n elements get n - 1
            // separators.
            if (i != 0) {
                sb.append(decodeString(0 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3])).intern());
            }
            sb.append(values[i].toString());
        }
    }

    public static void appendBooleans(StringBuilder sb, boolean[] values) {
        int i = 0;
        int length = values.length;
        while (i < length) {
            if (i != 0) {
                sb.append(decodeString(0 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3])).intern());
            }
            sb.append(Boolean.toString(values[i]));
            i++;
        }
    }

    public static void appendDoubles(StringBuilder sb, double[] values) {

        int i = 0;
        int length = values.length;
        while (i < length) {
            if (i != 0) {
                sb.append(decodeString(0 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3])).intern());
            }
            sb.append(Double.toString(values[i]));
            i++;
        }

    }

    public static void appendFloats(StringBuilder sb, float[] values) {

        int i = 0;
        int length = values.length;
        while (i < length) {
            if (i != 0) {
                sb.append(decodeString(0 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3])).intern());
            }
            sb.append(Float.toString(values[i]));
            i++;
        }

    }

    public static void appendInts(StringBuilder sb, int[] values) {

        int i = 0;
        int length = values.length;

        while (i < length) {
            if (i != 0) {
                sb.append(decodeString(0 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3])).intern());
            }
            sb.append(Integer.toString(values[i]));
            i++;
        }

    }

    public static void appendLongs(StringBuilder sb, long[] values) {
        int i = 0;
        int length = values.length;

        while (i < length) {
            if (i != 0) {
                sb.append(decodeString(0 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3])).intern());
            }
            sb.append(Long.toString(values[i]));
            i++;
        }

    }

    public static void appendStrings(StringBuilder sb, String[] values) {

        int i = 0;
        int length = values.length;

        while (i < length) {
            if (i != 0) {
                sb.append(decodeString(0 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3]), 0 - 1 + (0 - encodedBytes[0x3])).intern());
            }
            // Each element sits between the same decoded text on both sides; StringBuilder writes
            // a null element as the text null.
            sb.append(decodeString(encodedBytes[0x3] + 1, encodedBytes[0x3] + 1, encodedBytes[0x3] + 1).intern()).append(values[i]).append(decodeString(encodedBytes[0x3] + 1, encodedBytes[0x3] + 1, encodedBytes[0x3] + 1).intern());
            i++;
        }

    }

    public static <T> ArrayList<T> newList() {
        return new ArrayList<T>();
    }
}
