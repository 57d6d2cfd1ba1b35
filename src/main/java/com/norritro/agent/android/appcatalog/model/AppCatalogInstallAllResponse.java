/*
 * Carries the error flag and message of an install-all reply and only exposes them through
 * getters, since no setter or constructor is shown. toString assembles its text from two label
 * strings rebuilt by decodeString, with the second call's arguments derived from seed.
 */
package com.norritro.agent.android.appcatalog.model;

@SuppressWarnings({ "WeakerAccess", "unused" })
public class AppCatalogInstallAllResponse {

    private boolean error;
    private String message;

    public String getMessage() {
        return this.message;
    }

    public boolean isError() {
        return this.error;
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder(decodeString(0, 1, 1).intern()).append(this.message)
                .append('\'');
        // seed is 147 and is never reassigned here, so 147 & 5 gives i = 1 and j = 0, which
        // selects an 8-char run read from index 41.
        int i = seed & 5;
        int j = i - 1;
        return append.append(decodeString(i, j, j).intern()).append(this.error).append('}').toString();
    }

    private static final byte[] ENCODED = {7, -76, -119, 17, 39, -8, -53, 22, 11, -27, 3, -5, -16, -38, 29, -3, -7, -27, 3, -8, -51, 35, -8, -34, 11, 6, -11, -9, -9, -3, -22, 14, -22, -16, 6, -8, -26, -2, -10, -48, -30, -20, 61, 5, -8, -11, -5, -61};

    private static int seed = 147;

    // Rebuilds an obfuscated string from the byte deltas in ENCODED.
    private static String decodeString(int lengthArg, int offsetArg, int valueArg) {
        int pos = 0;
        byte[] data = ENCODED;
        // offsetArg picks the start index into ENCODED: 1 gives index 4, 0 gives index 41.
        // lengthArg picks the size: 0 gives 38 chars, 1 gives 8.
        int offset = 41 - offsetArg * 37;
        int value = valueArg * 21 + 44;
        int length = 38 - lengthArg * 30;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = offset;
            offset++;
            value = previous + value + 8;
        }
        // The loop writes the current value, stops after the last slot, and otherwise adds the
        // next delta plus 8. It reads length - 1 deltas, so offset + length - 1 must stay inside
        // ENCODED.
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                // The two-argument String constructor uses 0 as every char's high byte, so each
                // byte becomes one char in the range 0 to 255.
                return new String(out, 0);
            }
            byte delta = data[offset];
            offset++;
            value += delta + 8;
        }
    }
}
