/*
 * Reads one key from a bridge message and forwards a boolean to all the tracker's FlagWriter
 * observers. The boolean is true when the value equals either of two accepted strings and false
 * for any other or absent value. A message without the key triggers no notification.
 */
package com.norritro.agent;

import java.util.Map;

class VisibilityMessageHandler implements CommandHandler {
    private static int seed = 169;
    private static final byte[] encodedBytes = {47, 66, -23, -83, -15, 24, -24, -15, 5, 2, -15, 2, -3, -8, 11};
    final ViewImpressionTracker maker;

    VisibilityMessageHandler(ViewImpressionTracker maker) {
        this.maker = maker;
    }

    @Override
    public void handle(AdWebView adWebView, Map<String, String> messages) {
        if (messages.containsKey(decodeString(encodedBytes[14], 0, -1).intern())) {
            Boolean isVisible;
            // The first accepted value short-circuits to true. Otherwise the result is whether the
            // value equals the second accepted string, so a null value yields false.
            if (decodeString(encodedBytes[1] + 1, -encodedBytes[13], -1).intern().equals(messages.get(decodeString(encodedBytes[14], 0, -1).intern()))) {
                isVisible = Boolean.valueOf(true);
            } else {
                isVisible = Boolean.valueOf(decodeString(0, encodedBytes[8], encodedBytes[8] + 2).intern().equals(messages.get(decodeString(encodedBytes[14], 0, -1).intern())));
            }
            this.maker.notifyObservers(isVisible.booleanValue());
        }
    }

    // Builds a string from the encoded byte table.
    private static String decodeString(int i, int i2, int i3) {
        // The first output byte is 116 - i. Each later byte subtracts the next table byte and 5,
        // reading from index i3 + 5 onward because offset is incremented before each read. The
        // result holds 9 - i2 bytes.
        byte[] data = encodedBytes;
        int index = -1;
        int value = 116 - i;
        int offset = i3 + 4;
        int length = 9 - i2;
        byte[] result = new byte[length];
        int end = length - 1;
        if (data == null) {
            value = end + -offset - 5;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == end) {
                return new String(result, 0);
            }
            offset++;
            value = value + -data[offset] - 5;
        }
    }
}
