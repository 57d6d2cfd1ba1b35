/*
 * Wraps another File comparator and reverses its order by swapping the two arguments. The raw
 * compare casts both arguments to File and delegates, and decode rebuilds the exception and
 * toString text from ENCODED.
 */
package com.norritro.agent;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

class ReversedFileComparator extends AbstractFileComparator implements Serializable {

    private static final byte[] ENCODED = {64, -54, 53, -99, -36, -10, 4, -5, 3, -22, 12, 66, -70, -15, -1, -6, 12, -20, 14,
            -22, 2, -6, 79, -76, -13, 80, -80, 1, -13, -3, 7, -8, 4};
    private static int stringSeed = 123;
    private final Comparator<File> delegate;

    public ReversedFileComparator(Comparator<File> delegate) {
        // A null delegate is rejected at construction, so compareReversed never has to check for
        // it.
        if (delegate == null) {
            int seed = ENCODED[27] - 1;
            throw new IllegalArgumentException(decode(seed, seed, seed).intern());
        }

        this.delegate = delegate;
    }

    public int compareReversed(File o1, File o2) {
        // Swapping the arguments reverses the result: if the delegate ranks a 10-byte file before
        // a 20-byte one, this ranks it after.
        return delegate.compare(o2, o1);
    }

    @Override
    public String toString() {
        return super.toString() + decode(23, ENCODED[27], ENCODED[27] - 1).intern() + delegate.toString()
                + decode(stringSeed & 0x1d, ENCODED[27], ENCODED[27] - 1).intern();
    }

    @Override
    public int compare(Object x0, Object x1) {
        // Non-File arguments throw ClassCastException.
        return compareReversed((File) x0, (File) x1);
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int start, int size, int seed) {
        // Length is 30 minus 29 times size, and reading starts one past 3 minus three times seed;
        // each later byte subtracts the entry and 3 from the previous one.
        int length = 30 - size * 29;
        byte[] source = ENCODED;
        int position = 3 - seed * 3;
        int index = 0;
        int value = start + 68;
        byte[] output = new byte[length];
        if (source == null) {
            value = position + -value - 3;
        }
        while (true) {
            output[index++] = (byte) value;
            if (index == length) {
                return new String(output, 0);
            }
            position++;
            value = value + -source[position] - 3;
        }
    }
}
