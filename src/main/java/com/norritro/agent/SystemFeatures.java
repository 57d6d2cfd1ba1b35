/*
 * Asks the package manager whether the device declares a system feature, whose name decodeString
 * rebuilds from encodedBytes on every call.
 */
package com.norritro.agent;

import android.content.Context;

public final class SystemFeatures {

    private static final byte[] encodedBytes = new byte[]{67, -99, 75, 106, -4, 19, -5, 12, 15, 14, 63, -49, 16, -8, 23, -10, 31, -8, 22, 64, -61, 4, 18, 20, 64, -64, 31, -10, 26, 4};
    private static int seed = 170;

    /**
     * Builds 27 - byteB * 2 bytes starting at 97 - byteA * 2; each later byte subtracts the next
     * encodedBytes entry, read from index 4 - byteC * 3 onward, and adds 9.
     */
    private static String decodeString(int byteA, int byteB, int byteC) {
        int previousByte = 97 - byteA * 2;
        byte[] buffer = encodedBytes;
        int size = 27 - byteB * 2;
        int short_ = 3 - byteC * 3;
        int i = 0;
        byte[] result = new byte[size];
        if (buffer == null) {
            previousByte = (size + -short_) + 9;
        }
        while (true) {
            result[i++] = (byte) previousByte;
            if (i == size) {
                return new String(result, 0);
            }
            short_++;
            previousByte = (previousByte + -buffer[short_]) + 9;
        }
    }

    public static boolean isFeatureAvailable(Context albumId) {
        return albumId.getPackageManager().hasSystemFeature(decodeString(0, 0, 0).intern());
    }
}
