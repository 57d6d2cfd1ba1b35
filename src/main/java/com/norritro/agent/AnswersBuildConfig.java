/*
 * Holds fixed build constants for the answers kit, plus a private helper that rebuilds a string
 * from a start code and a running sum over a table of signed byte steps.
 */
package com.norritro.agent;

public final class AnswersBuildConfig {
    public static final String VERSION_NAME = "1.3.6";
    public static final String KIT_NAME = "answers";
    public static final String BUILD_NUMBER = "97";
    public static final boolean DEBUG = false;
    public static final String MODULE_PACKAGE = "com.crashlytics.android.answers";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String SDK_PACKAGE = "com.crashlytics.sdk.android";
    public static final int VERSION_CODE = 1;
    
    /**
     * Each entry is a signed step added to the previous character code; decodeString reads a run
     * of them starting just past its start index.
     */
    private static final byte[] encodedStrings = {67, -71, -12, -105, 12, -2, -63, 53, 15, -17, 18, -11, 4, 13, -5, -11, -6, 16, -69, 69, -15, 7, -61, 51, 13, -10, 14, -3, -6, -5, -13, 7, -7, -4, 18, -14, 13, 5, 4, -18, 13, 1, -2, -3, 5, -5, 8, 12, -2, -63, 53, 15, -17, 18, -11, 4, 13, -5, -11, -6, 16, -69, 51, 13, -10, 14, -3, -6, -5, -54, 51, 13, 5, 4, -18, 13, 1};

    private static int decodeKey = 122;

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int mode, int offset, int startIdx) {
        byte[] encoded = encodedStrings;
        // The first character code is 114 minus mode and the result holds offset + 2 characters,
        // so an offset below -1 gives an invalid array size, and every index read must stay inside
        // the table.
        int k = 114 - mode;
        int base = startIdx + 4;
        int length = offset + 2;
        byte[] res = new byte[length];
        int lastIdx = length - 1;
        int writer = 0;

        if (encoded == null) {
            k = lastIdx + k;
        }

        // Each pass writes the current code and then, unless that was the last slot, adds the next
        // table byte; base is advanced before the read, so the first step comes from index
        // startIdx + 5.
        while (true) {
            res[writer] = (byte) k;
            base++;
            if (writer == lastIdx) break;
            
            byte val = encoded[base];
            int gap = val;
            writer++;
            k = k + gap;
        }
        // The String(byte[], int) constructor with a high byte of 0 maps each byte to one char, so
        // negative bytes become chars 128 to 255; intern returns the shared canonical instance.
        return new String(res, 0).intern();
    }
}
