/*
 * Escapes text for use inside a JSON string, and compares JSON values in depth. escapeJson scans
 * the input with controlCharPattern, which decodeString rebuilds from encodedBytes when the class
 * loads. Each matched backspace, tab, newline, form feed, carriage return, double quote, slash or
 * backslash is swapped for a decoded replacement, and the text between matches is copied
 * unchanged. jsonEquals recurses through JSONObject keys and JSONArray indexes and uses equals for
 * everything else. encodedBytes must stay declared above the Patterns that decode from it.
 */
package com.norritro.agent;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private static final byte[] encodedBytes = new byte[]{67, -71, -12, -105, 13, 58, 13, 59, 13, 7, 13, 3, 13, 13, 71, 13, -5, 13, -9, 13, -11, 13, 13, 13, 12, 13, 71, 0, 52, 9, 15, 10, 17, -71};
    private static int seed = 80;

    /**
     * Builds byteC + 3 bytes starting at byteB + 91; each later byte subtracts the next
     * encodedBytes entry, read from index byteA + 5 onward, and adds 13. The result is interned.
     */
    private static String decodeString(int byteA, int byteB, int byteC) {
        int size = byteC + 3;
        int previousByte = -1;
        byte[] array = encodedBytes;
        int short_ = 4 + byteA;
        int nextVal_ = byteB + 91;
        byte[] result = new byte[size];
        int end = size - 1;
        if (array == null) {
            nextVal_ = (short_ + -end) + 13;
        }
        while (true) {
            previousByte++;
            short_++;
            result[previousByte] = (byte) nextVal_;
            if (previousByte == end) {
                break;
            }
            nextVal_ = (nextVal_ + -array[short_]) + 13;
        }
        return new String(result, 0).intern();
    }

    private static final Pattern escapePattern = Pattern.compile(decodeString(encodedBytes[0x1b] + 1, encodedBytes[0x1b] + 1, 0 + encodedBytes[0x1b]));

    /**
     * The pattern is compiled once when the class loads, so a bad pattern would fail class
     * initialization.
     */
    private static final Pattern controlCharPattern = Pattern.compile(decodeString(0x13, encodedBytes[27], encodedBytes[27] | 0x08));

    public static String escapeJson(String json) {
        // TextUtils.isEmpty covers both null and empty input, and both are returned as given.
        if (!TextUtils.isEmpty(json)) {
            Matcher controlCharMatcher = controlCharPattern.matcher(json);
            // The buffer is created only on the first match, so input with no matches returns the
            // same String object without copying.
            StringBuffer jsonBuffer = null;
            while (controlCharMatcher.find()) {
                if (jsonBuffer == null) {
                    jsonBuffer = new StringBuffer();
                }
                // Only the first char of the match is tested. A match whose char is not listed
                // gets no appendReplacement call, so it stays pending and is copied as is by the
                // next appendReplacement or by appendTail. appendReplacement treats backslash and
                // dollar in a replacement as special.
                switch (controlCharMatcher.group().charAt(0)) {
                    case 8:
                        controlCharMatcher.appendReplacement(jsonBuffer, decodeString(encodedBytes[11], encodedBytes[11] - 0x02, encodedBytes[27]));
                        break;
                    case 9:
                        controlCharMatcher.appendReplacement(jsonBuffer, decodeString(encodedBytes[30] - 0x01, encodedBytes[0x1b] + 1, encodedBytes[27]));
                        break;
                    case 10:
                        controlCharMatcher.appendReplacement(jsonBuffer, decodeString(encodedBytes[31], encodedBytes[0x1b] + 1, encodedBytes[27]));
                        break;
                    case 12:
                        controlCharMatcher.appendReplacement(jsonBuffer, decodeString(0 - encodedBytes[16], 0 - encodedBytes[16] - 0x04, encodedBytes[27]));
                        break;
                    case 13:
                        controlCharMatcher.appendReplacement(jsonBuffer, decodeString(encodedBytes[24], encodedBytes[0x1b] + 1, encodedBytes[27]));
                        break;
                    case 34:
                        controlCharMatcher.appendReplacement(jsonBuffer, decodeString(encodedBytes[9], encodedBytes[9] >>> 0x02, encodedBytes[9] >>> 0x02));
                        break;
                    case 47:
                        controlCharMatcher.appendReplacement(jsonBuffer, decodeString(encodedBytes[27] - 0x01, 0 - (encodedBytes[27] - 0x01), encodedBytes[27]));
                        break;
                    case 92:
                        controlCharMatcher.appendReplacement(jsonBuffer, decodeString(seed & 0x3c, encodedBytes[0x1b] + 1, encodedBytes[0x1b] + 1));
                        break;
                }
            }
            if (jsonBuffer == null) {
                return json;
            }
            // appendTail copies the text after the last replacement.
            controlCharMatcher.appendTail(jsonBuffer);
            return jsonBuffer.toString();
        }
        return json;
    }

    /**
     * Deep compare two objects for whether they are equal. If the objects are json objects or arrays,
     * each element will be compared in this way. Otherwise, the objects will be compared using their
     * equals method.
     */
    public static boolean jsonEquals(Object obj1, Object obj2) {
        if (obj1 instanceof JSONObject && obj2 instanceof JSONObject) {
            JSONObject oo1 = (JSONObject) obj1;
            JSONObject oo2 = (JSONObject) obj2;
            // The lengths must match because each key of oo1 is then looked up in oo2, and
            // together these two checks prove the key sets are the same.
            if (oo1.length() != oo2.length()) {
                return false;
            }

            Iterator<String> iterator1 = oo1.keys();

            while (iterator1.hasNext()) {
                String key = iterator1.next();

                if (!oo2.has(key)) {
                    return false;
                }

                try {
                    if (!jsonEquals(oo1.get(key), oo2.get(key))) {
                        return false;
                    }
                } catch (JSONException jsonEx) {
                    return false;
                }
            }
            return true;
        }

        if (obj1 instanceof JSONArray && obj2 instanceof JSONArray) {
            JSONArray oa1 = (JSONArray) obj1;
            JSONArray oa2 = (JSONArray) obj2;
            if (oa1.length() != oa2.length()) {
                return false;
            }

            // Array order matters, so [1,2] and [2,1] compare as unequal.
            for (int i = 0; i < oa1.length(); i++) {
                try {
                    if (!jsonEquals(oa1.get(i), oa2.get(i))) {
                        return false;
                    }
                } catch (JSONException jsonExJSONException) {
                    return false;
                }
            }
            return true;
        }
        // A null obj1 throws NullPointerException here. Number types must also match: an Integer 1
        // and a Double 1.0 are unequal.
        return obj1.equals(obj2);
    }
}
