package com.norritro.agent;

import java.util.HashMap;

/**
 * Appends the entries of a map to a string builder.
 */
public class MapJsonWriter
{
    private static final byte[] encodedBytes = new byte[]{39, 74, 94, 79, -17, 0, 16, 7};
    private static int seed = 92;

    /**
     * Builds a string of byteC + 1 bytes. The first byte is byteA + 34, and each later byte adds 7
     * minus the table entry, starting at index byteB + 5.
     */
    private static String decodeString(int byteA, int byteB, int byteC) {
        byte[] array = encodedBytes;
        int previousByte = byteB + 4;
        int nextVal_ = byteA + 34;
        int i = 0;
        int size = byteC + 1;
        byte[] result = new byte[size];
        if (array == null) {
            nextVal_ = (size + -nextVal_) + 7;
        }
        while (true) {
            result[i] = (byte) nextVal_;
            i++;
            previousByte++;
            if (i == size) {
                return new String(result, 0).intern();
            }
            nextVal_ += -array[previousByte] + 7;
        }
    }

    /**
     * Writes opening text, then each entry as a wrapped key, a separator and a wrapped value, then
     * closing text. Keys and values are escaped as JSON string text. An empty map writes only the
     * opening and closing text.
     */
    public static void appendMap(StringBuilder sb, HashMap<String, String> map)
    {
        boolean first_ = true;

        sb.append(decodeString(seed - 0x03, 0 + encodedBytes[0x5], 0 + encodedBytes[0x5]));
        // Entries come out in HashMap iteration order, not insertion order.
        for (String entry : map.keySet())
        {
            if (!first_)
            {
                // The entry separator is written before every entry except the first.
                sb.append(decodeString(10, 0 + encodedBytes[0x5] - 0x1, 0 + encodedBytes[0x5]));
            } else
            {
                first_ = false;
            }

            String value = map.get(entry);

            sb.append(decodeString(0 + encodedBytes[0x5], 0 + encodedBytes[0x5] - 0x1, 0 + encodedBytes[0x5])).append(JsonUtils.escapeJson(entry)).append(decodeString(encodedBytes[5], 0 + encodedBytes[0x5] - 0x1, 0 - (0 + encodedBytes[0x5] - 0x1)));
            // A null value is written as a fixed decoded token instead of a wrapped value.
            if (value == null)
            {
                sb.append(decodeString(seed & 0x1ef, 0 + encodedBytes[0x5], 0 + encodedBytes[0x5] + 0x3));
            } else
            {
                sb.append(decodeString(0 + encodedBytes[0x5], 0 + encodedBytes[0x5] - 0x1, 0 + encodedBytes[0x5])).append(JsonUtils.escapeJson(value)).append(decodeString(0 + encodedBytes[0x5], 0 + encodedBytes[0x5] - 0x1, 0 + encodedBytes[0x5]));
            }
        }
        sb.append(decodeString(seed - 0x01, 0 + encodedBytes[0x5], 0 + encodedBytes[0x5]));
    }
}
