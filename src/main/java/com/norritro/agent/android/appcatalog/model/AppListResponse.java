/*
 * Holds the set of app identifiers listed in an app-list reply, which the nested Gson deserializer
 * fills in. The adapter's static block rebuilds the two JSON key names once at class load.
 * deserialize then walks the apps array under one key and reads each element's identifier under
 * the other. toString prints the set behind a label rebuilt by the outer decodeString.
 */
package com.norritro.agent.android.appcatalog.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unused")
public class AppListResponse {

    /**
     * A HashSet, so identifiers that repeat in the reply are stored once and iteration order is
     * not the reply order.
     */
    Set<String> apps = new HashSet<>();

    protected void add(String s) {
        apps.add(s);
    }

    @Override
    public String toString() {
        // ENCODED[13] is 0, so the label is decoded with start index 4 and a length of 21 chars.
        int i = ENCODED[13];
        return new StringBuilder(decodeString(i, i, i).intern()).append(this.apps).append('}').toString();
    }

    public Set<String> getAppIdentifiers() {
        // The live set is returned, so changes made by a caller also change this response.
        return apps;
    }

    private static final byte[] ENCODED = {95, 20, -123, -80, 50, 3, -33, 32, 13, 4, -31, 22, 17, 0, 2, 2, 8, -11, 25, -23, 18, 3, 6, -51};

    private static int seed = 26;

    // Rebuilds an obfuscated string from the byte deltas in ENCODED.
    private static String decodeString(int lengthArg, int valueArg, int offsetArg) {
        int pos = -1;
        byte[] data = ENCODED;
        // offsetArg, valueArg and lengthArg scale linearly: an argument of 0 gives start index 4,
        // base value 65 and 21 chars, and each increase shifts them by -4, +4 and -2.
        int offset = 4 - (offsetArg << 1) - offsetArg - offsetArg;
        int value = 65 + (valueArg << 1) + valueArg + valueArg;
        int length = 21 - (lengthArg << 1);
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + offset++ - 3;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte delta = data[offset];
            offset++;
            // Each step adds the next stored delta minus 3 to the running value, so every char
            // depends on all earlier deltas from the start index onward.
            value = value + delta - 3;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class AppListResponseAdapter implements JsonDeserializer<AppListResponse> {

        public static String BUNDLE_ID_KEY;
        public static String APPS_KEY;

        /**
         * Untyped entry point that only forwards to deserialize with the same arguments.
         */
        public Object deserializeJson(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return deserialize(json, typeOfT, context);
        }

        /**
         * Expects a JSON object holding an array under APPS_KEY whose elements are objects with a
         * string under BUNDLE_ID_KEY. If the array or the key is missing, Gson returns null and
         * the following call throws a NullPointerException. An element that is not an object makes
         * getAsJsonObject throw.
         */
        public AppListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            AppListResponse response = new AppListResponse();
            JsonArray appsElement = json.getAsJsonObject().getAsJsonArray(APPS_KEY);
            for(int ii = 0; ii < appsElement.size(); ii++) {
                JsonObject appEle = appsElement.get(ii).getAsJsonObject();
                response.add(appEle.get(BUNDLE_ID_KEY).getAsString());
            }
            return response;
        }

        private static final byte[] ENCODED = {51, 33, -103, -1, 15, -11, -14, 4, -11, -10, 6, -9, 11, -4, -1};

        private static int seed = 228;

        static {
            // ENCODED[3] is -1, so BUNDLE_ID_KEY reads 9 chars starting at index 4 and APPS_KEY
            // reads 4 chars starting at index 12. Together the two runs use indices 4 to 14, the
            // end of ENCODED.
            BUNDLE_ID_KEY = decodeString(ENCODED[3] + 1, ENCODED[3] + 1, -ENCODED[3]).intern();
            APPS_KEY = decodeString(-ENCODED[3], -ENCODED[3], (-ENCODED[3]) - 1).intern();
        }

        // Rebuilds an obfuscated string from the byte deltas in ENCODED.
        private static String decodeString(int offsetArg, int valueArg, int lengthArg) {
            int value = 98 - valueArg;
            byte[] data = ENCODED;
            // An offsetArg of 0 starts at index 4, and each further step skips 8 bytes. The length
            // is 4 + 5 * lengthArg.
            int offset = 4 + (offsetArg << 3);
            int length = 4 + lengthArg * 5;
            int pos = 0;
            byte[] out = new byte[length];
            if (data == null) {
                value += offset;
                value += 4;
                offset++;
            }
            while (true) {
                int current = pos;
                pos++;
                out[current] = (byte) value;
                if (pos == length) {
                    return new String(out, 0);
                }
                // The next delta plus 4 is added before the index advances, so for a string of
                // length n, n - 1 deltas are read.
                value += data[offset] + 4;
                offset++;
            }
        }

    }

}
