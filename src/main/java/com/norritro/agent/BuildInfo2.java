/*
 * Holds fixed build constants, plus a private routine that rebuilds a string from a table of
 * signed byte steps.
 */
package com.norritro.agent;

public final class BuildInfo2 {
    private static final byte[] ENCODED_BYTES = new byte[]{29, 52, 53, -39, 8, -12, 2, -1, -23, 9, -17, -3, 58, -57, -15, -14, 11, -2, -18, -14, 69, -56, -18, 5, -19, -2, 1, 0, 49, -68, 7, -18, 8, -11, -3, -13, 3, -14, -11, -2, -7};
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String PACKAGE_NAME = "com.norritro.android.management";
    private static int seed = 124;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

    /**
     * Output length is 30-lengthSeed. The first byte is valueSeed*5+49. Each later byte subtracts
     * the next table entry plus 5, reading from index 39-indexSeed onward, so the seeds must keep
     * that range inside the table. new String(out, 0) maps each byte to a char from 0 to 255.
     */
    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
        int value = valueSeed * 5 + 49;
        int index = 38 - indexSeed;
        int length = 30 - lengthSeed;
        int pos = 0;
        byte[] table = BuildInfo2.ENCODED_BYTES;
        byte[] out = new byte[length];
        int last = length - 1;
        if(table == null) {
            value = value - index - 5;
        }

        while(true) {
            out[pos] = ((byte)value);
            ++index;
            if(pos++ == last) {
                break;
            }

            value = value - table[index] - 5;
        }

        return new String(out, 0);
    }
}
