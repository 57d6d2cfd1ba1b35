/*
 * Helpers for building URL parameters. encode URL-encodes a string using a decoded charset name,
 * and format joins the session payload, an optional offset and the start time with decoded
 * separators. filterParams keeps only entries whose key starts with a decoded prefix and strips
 * the first character from each kept key.
 */
package com.norritro.agent;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class UrlParams {
    private static final byte[] keyBytes = {
        29, 52, 53, -39, -69, 3, -78, 9, 12, 50, -63, -3, 17, -6, 17, 1, 1, 13, 77, -64,
        11, -2, 3, 13, 7, 74, -64, -3, 3, 62, 32, 7, 20, 31, -5
    };
    private static int seed = 141;

    // Decodes an encoded string from the key table.
    private static String decode(int lengthSeed, int offsetSeed, int valueSeed) {
        // Length is lengthSeed plus 1, the first byte is valueSeed plus 38, and the position
        // starts at 30 minus offsetSeed. Each later byte is the previous byte minus table[position
        // + 1] plus 6, and the result is interned.
        int index = 0;
        byte[] table = keyBytes;
        int value = valueSeed + 38;
        int position = 30 - offsetSeed;
        int size = lengthSeed + 1;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = (last + (-value)) + 6;
        }
        while (true) {
            out[index] = (byte) value;
            int next = position + 1;
            if (index == last) {
                return new String(out, 0).intern();
            }
            index++;
            value = (value + (-table[next])) + 6;
            position = next;
        }
    }

    static String encode(String str) {
        try {
            // seed stays 141 in this class, so seed & 22 is 4 and this call is always decode(4, 0,
            // 47).
            return URLEncoder.encode(str, decode(seed & 22, (seed & 22) - 4, ((seed & 22) - 4) | 47));
        } catch (UnsupportedEncodingException e) {
            // Thrown only if the charset name is unsupported. The message is decoded text followed
            // by the input.
            throw new AssertionError(decode(24, 24, 47) + str);
        }
    }

    static String format(Session session, long eventStartTime) {
        StringBuilder payloadParams = new StringBuilder();
        payloadParams.append(session.getPayload());
        // The offset is written only when an end time exists and the event is not earlier than it.
        // For example, end 1000 and event 1500 append 500, while event 900 appends nothing.
        if (session.getEndTime() > 0) {
            long start_offset = eventStartTime - session.getEndTime();
            if (start_offset >= 0) {
                payloadParams.append(decode(-keyBytes[21], (-keyBytes[21]) | 25, keyBytes[15] - 1))
                        .append(decode(keyBytes[15] - 1, (keyBytes[15] - 1) | 27, ((keyBytes[15] - 1) | 27) - 4))
                        .append(start_offset);
            }
        }
        // The start time is always appended last, whether or not an offset was written.
        payloadParams.append(decode(keyBytes[15], keyBytes[15] | 24, keyBytes[15] - 1))
                .append(decode(keyBytes[15] - 1, (keyBytes[15] - 1) | 27, ((keyBytes[15] - 1) | 27) - 4))
                .append(session.getStartTime());
        return payloadParams.toString();
    }

    static Map<String, String> filterParams(Map<String, String> variableArray) {
        Map<String, String> filteredVariableArray = new HashMap<>();
        // Every input key must be non-null, because startsWith is called on it.
        for (Map.Entry<String, String> entry : variableArray.entrySet()) {
            if (entry.getKey().startsWith(decode(keyBytes[15] - 1, (keyBytes[15] - 1) | 27, keyBytes[15] - 1))) {
                if (entry.getValue() != null) {
                    // substring(1) drops the first character; keys left empty are skipped, and
                    // entries with null values were already skipped above.
                    String key = entry.getKey().substring(1);
                    if (!TextUtils.isEmpty(key)) {
                        filteredVariableArray.put(key, entry.getValue());
                    }
                }
            }
        }
        return filteredVariableArray;
    }
}
