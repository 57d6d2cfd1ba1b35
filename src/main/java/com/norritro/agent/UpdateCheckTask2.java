/*
 * Runs as a DailyTask that reads a setting from PrefsStore. When the setting exists and equals a
 * decoded value, it builds a request with ServiceLocator2.INSTANCE.newEvent() and sends it through
 * the transport from ServiceLocator. If the setting is absent or holds another value, the run does
 * nothing.
 */
package com.norritro.agent;

public class UpdateCheckTask2 extends DailyTask {

    private static final byte[] encodedStrings = new byte[]{110, -49, 71, -112, 1, -19, 19, -15, -4};
    private static int decodeSeed = 53;

    @Override
    public void run() {
        byte key = encodedStrings[4];
        // The null check comes first so that the equals call below runs only on a present value.
        // The setting is read a second time for that comparison.
        if (PrefsStore.getSetting(decodeString(key, key - 1, encodedStrings[4]).intern()) != null) {
            byte settingKey = encodedStrings[4];
            String mode = PrefsStore.getSetting(decodeString(settingKey, settingKey - 1, encodedStrings[4]).intern());
            int expectedFirst = encodedStrings[4] - 1;
            byte expectedKey = encodedStrings[4];
            if (mode.equals(decodeString(expectedFirst, expectedKey, expectedKey - 1).intern())) {
                // A new request is built on each qualifying run and passed straight to the
                // transport, with no retry or result handling here.
                RequestParams2 request = ServiceLocator2.INSTANCE.newEvent();
                ServiceLocator.getInstance().getTransport().send(request);
            }
        }
    }

    // Rebuilds a string from the delta-encoded byte table.
    private static String decodeString(int a, int b, int c) {
        // Start offset 7 - a * 4, first byte 115 - b * 4 and length c * 3 + 2 all come from the
        // three arguments.
        int pos = 7 - a * 4;
        byte[] buf = encodedStrings;
        int value = 115 - b * 4;
        int i = 0;
        int len = c * 3 + 2;
        byte[] out = new byte[len];
        int last = len - 1;
        if (buf == null) {
            value = last + value;
        }

        while(true) {
            out[i] = (byte) value;
            int current = i;
            // pos moves ahead before the delta is read, so the first delta used is the byte right
            // after the start offset. Each delta is added to the previous byte with no extra
            // constant.
            pos++;
            i++;
            if (current == last) {
                return new String(out, 0);
            }

            value += buf[pos];
        }
    }
}
