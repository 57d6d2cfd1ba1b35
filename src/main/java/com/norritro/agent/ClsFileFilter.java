/*
 * Accepts a file name only when it ends with one string built by decode and does not contain a
 * second one. Both strings are rebuilt and interned on every accept call.
 */
package com.norritro.agent;

import java.io.File;
import java.io.FilenameFilter;

final class ClsFileFilter implements FilenameFilter {

    private final static byte[] stringTable = new byte[] {
            18,
            60,
            -37,
            86,
            -32,
            12,
            14,
            3,
            7,
            21,
            31,
            15,
            22,
    };

    static private int
    key = 202;

    /**
     * Builds a string of 7 - lengthBase * 3 bytes. The first byte is 83 - valueBase * 37, and each
     * later byte is the previous one minus stringTable[position] plus 21, with position starting
     * at positionBase * 3 + 4.
     */
    private static String
    decode(int positionBase, int lengthBase, int valueBase) {
        int position = positionBase * 3 + 4;
        int length = 7 - lengthBase * 3;
        int outIndex = 0;
        byte[] table = stringTable;
        int value = 83 - valueBase * 37;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = position + -value + 21;
            position++;
        }
        while (true) {
            out[outIndex] = (byte) value;
            if (outIndex == last) {
                return new String(out, 0);
            }
            outIndex++;
            value = value + -table[position] + 21;
            position++;
        }
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(decode(0, 1, 1).intern()) &&
                !filename.contains(decode(1, 0, 0).intern());
    }

}
