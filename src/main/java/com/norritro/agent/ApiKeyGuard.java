/*
 * Gates start-up on an API key: checkAndFail returns when the key is present or the guard is
 * disabled. Otherwise it writes a block of error lines to the Android log around the text from
 * buildMessage, then throws AgentException with that text. All tags and messages are rebuilt at
 * run time by decode from the byte table ENCODED.
 */
package com.norritro.agent;

import android.util.Log;

class ApiKeyGuard {

    private static final String SIGNUP_MESSAGE = "This app relies on Crashlytics. Please sign up for access at https://fabric.io/sign_up,\ninstall an Android build tool and ask a team member to invite you to this app's organization.";
    /**
     * Each decoded byte after the first is the previous one plus an entry here plus one, so
     * editing one entry changes every string that reads across it.
     */
    private static final byte[] ENCODED = {41, -52, 104, 115, -15, -1, -1, -1, -1, -1, 59, -46, -15, -1, -1, 14, -16, 91,
            -93, -1, 91, -93, 59, -15, -1, -1, -1, -1, 14, -16, -1, 59, -15, -1, -1, -1, 59, -61, -1, -1, -1, 14, 43,
            -2, -9, 2, -3, 13, -4, -14, -2, -69, 77, 0, 4, -85, 83, -6, -80, 81, -14, 11, 3, -13, 8, -14, -70, 64, -66,
            65, 18, -13, 2, -9, -69, 40, -6, -23, -15, -1, -1, -1, -1, 91, -93, -1, 91, -93, 19, 0, 9, -84, 64, 14, -1,
            -81, 81, -14, 6, -4, -5, 13, -84, 78, -2, -79, 34, 46, -18, 17, -12, 3, 12, -6, -12, -7, 15, -70, -15, 47,
            27, -8, -5, 17, -15, -70, 82, -11, -3, 6, -79, 84, -6, -81, 69, 8, 2, -83, 64, 1, -1, 1, 13, -1, -84, 64,
            18, -85, 71, 11, -1, -5, 2, -58, -12, -1, 54, -6, 0, 15, -10, -7, -54, 58, 5, -65, 67, -11, -3, 6, -16, 21,
            -6, -69, -35, 94, 4, 4, 0, -20, 10, -1, -77, 64, 12, -79, 32, 44, -11, 13, -4, -7, -6, -69, 65, 18, -13, 2,
            -9, -69, 83, -6, -1, -4, -77, 64, 12, -11, -69, 64, 17, -9, -76, 64, -66, 83, -16, -5, 11, -78, 76, -9, 7,
            -12, 2, 12, -83, 83, -6, -80, 72, 4, 7, -14, 10, -16, -70, 88, -11, 5, -86, 83, -6, -80, 83, -13, 0, 9, -84,
            64, 14, -1, -74, 75, -84, 78, 2, -12, -7, 12, -6, 16, -26, 18, -12, 5, -2, -65, -15, -1, -1, -1, -1, 59,
            -61, -1, 14, -15, -1, -1, 59, -61, 91, -93, -1, 91, -93, 14, -15, -1, -1, -1, -1, 91, -93, -1, 91, 46, -18,
            17, -12, 3, 12, -6, -12, -7, 15, -49, 43, 2, -14, -15, -1, -1, -1, -1, -1, 14, 44, -15, -1, -1, -1, 14, -16,
            -1, -1, -1, 59};
    private static int stringSeed = 253;
    private final boolean enabled;
    private final String apiKey;

    public ApiKeyGuard(String apiKey, boolean enabled) {
        this.apiKey = apiKey;
        this.enabled = enabled;
    }

    public void checkAndFail(String crashlyticsVersion, String buildId) {
        // Only an enabled guard whose key Closeables.isEmpty reports as empty gets past this
        // check; a disabled guard logs at verbose level before returning.
        if (!Closeables.isEmpty(apiKey) || !enabled) {
            if (!enabled) {
                AgentInitializer.getLogger().verbose(decode(293, 166, ENCODED[109]), decode(38, stringSeed & 0x390, ENCODED[109]));
            }
            return;
        }
        String errorMessage = buildMessage(crashlyticsVersion, buildId);
        // Every line passes identical tag arguments, so the whole block shares one tag and is
        // written in this order before the exception.
        Log.e(decode(293, 166, ENCODED[109]), decode(ENCODED[64], stringSeed & 0x3b6, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(-ENCODED[252], 170, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(284, 171, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(284, 171, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(273, stringSeed & 0x3ab, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(stringSeed & 0x1e, 170, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(264, 171, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(ENCODED[53], ENCODED[53] | 0xac, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(ENCODED[64], stringSeed & 0x3b6, 38));
        Log.e(decode(293, 166, ENCODED[109]), errorMessage);
        Log.e(decode(293, 166, ENCODED[109]), decode(ENCODED[64], stringSeed & 0x3b6, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(307, stringSeed & 0x3ae, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(ENCODED[88], 171, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(315, 170, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(ENCODED[64], ENCODED[64] | 0xa1, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(284, 171, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(284, 171, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(284, 171, 38));
        Log.e(decode(293, 166, ENCODED[109]), decode(ENCODED[64], stringSeed & 0x3b6, 38));
        throw new AgentException(errorMessage);
    }

    protected String buildMessage(String crashlyticsVersion, String buildId) {
        // Protected and non-final, so a subclass can override it; its result is both logged and
        // used as the exception message.
        return decode(ENCODED[131], ENCODED[53], ENCODED[53]);
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int start, int size, int seed) {
        // The first byte is 84 minus seed and the length is 181 minus size, so seed 80 starts at 4
        // and size 170 gives 11 bytes.
        int value = 84 - seed;
        int length = 181 - size;
        int index = 0;
        // Reading begins four entries past start; a table byte of 5 after a value of 4 gives 10.
        int position = start + 4;
        byte[] source = ENCODED;
        byte[] output = new byte[length];
        int last = length - 1;
        if (source == null) {
            int previous = position;
            position++;
            value = previous + value + 1;
        }
        while (true) {
            output[index] = (byte) value;
            // The check follows the store, so exactly length bytes are written. Size must stay
            // below 181, and start must keep every read inside the table, or an
            // ArrayIndexOutOfBoundsException is thrown.
            if (index++ == last) {
                // High byte 0 maps each byte b to the char b & 0xff; intern returns one shared
                // instance per distinct string.
                return new String(output, 0).intern();
            }
            byte delta = source[position];
            position++;
            value = value + delta + 1;
        }
    }

}
