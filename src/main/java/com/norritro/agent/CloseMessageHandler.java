/*
 * Handles a bridge message by testing whether one key holds one specific value. On a match it
 * removes all four of the tracker's message handlers from its bridge and logs the session name.
 * The key, the expected value and the log prefix are all built by decodeString.
 */
package com.norritro.agent;

import java.util.Map;

class CloseMessageHandler implements CommandHandler {
    private static int seed = 0;
    private static final byte[] encodedBytes = {47, 66, -23, -83, -2, 10, -2, -14, 42, -4, -6, 30, 9, -8, 7, 7, 15, 6, -10, 18,
            -8, 4, -63, 44, 11, 11, -7, -34, 77, -2, 18, -5, 13, -2, 18, 6, -78, 75, 14, 8, -51, -21, -2, 3, 8, -9, 8,
            -15, 30, 10, -2};
    final ViewImpressionTracker maker;

    CloseMessageHandler(ViewImpressionTracker maker) {
        this.maker = maker;
    }

    @Override
    public void handle(AdWebView adWebView, Map<String, String> messages) {
        // The key is looked up once for containsKey and again for the comparison. A missing key,
        // or any other value under it, leaves the handlers registered and does nothing.
        if (messages.containsKey(decodeString(seed | 12, seed | 27, seed | 38).intern()) && decodeString(encodedBytes[24], seed | 32, seed).intern().equals(messages.get(decodeString(seed | 12, seed | 27, seed | 38).intern()))) {
            this.maker.unregisterHandlers(this.maker.bridge);
            Logger4.info(decodeString(seed, seed, seed | 31).intern() + this.maker.session.getName());
        }
    }

    // Builds a string from the encoded byte table.
    private static String decodeString(int i, int i2, int i3) {
        // The first output byte is i2 + 85. Each later byte is the previous one plus the next
        // table byte minus 5, with reads starting at table index 42 - i3. The result holds 32 -
        // 2*i bytes, so it reads one fewer table byte than it outputs.
        int value = i2 + 85;
        int length = 32 - (i * 2);
        int index = 0;
        byte[] data = encodedBytes;
        int offset = 42 - i3;
        byte[] result = new byte[length];
        if (data == null) {
            int previous = offset;
            offset++;
            value = previous + value - 5;
        }
        while (true) {
            int position = index;
            index++;
            result[position] = (byte) value;
            if (index == length) {
                // String(byte[], int hibyte) places each byte in the low 8 bits of a char whose
                // high byte is the given 0.
                return new String(result, 0);
            }
            byte b = data[offset];
            offset++;
            value = value + b - 5;
        }
    }
}
