/*
 * Holds the identifiers and latest versions listed in an updated-apps reply. The nested
 * deserializer fills it through add, using three key names rebuilt once in its static block.
 * Callers read the identifier set and look up each version with getAppVersionForIdentifier.
 * toString shows only the identifiers.
 */
package com.norritro.agent.android.appcatalog.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public class AppUpdatedAppsResponse {

    Set<String> apps = new HashSet<>();
    /**
     * Kept in step with apps by add. For a repeated identifier the set keeps one entry while the
     * map keeps the last version seen.
     */
    Map<String, Integer> appLatestVersions = new HashMap<>();

    protected void add(String s, Integer version) {
        apps.add(s);
        appLatestVersions.put(s, version);
    }

    @Override
    public String toString() {
        // ENCODED[13] is 0, so the label is 21 chars read from index 4.
        int i = ENCODED[13];
        return new StringBuilder(decodeString(i, i, i).intern()).append(this.apps).append('}').toString();
    }

    public Set<String> getAppIdentifiers() {
        return apps;
    }

    /**
     * An unknown identifier yields 0, which callers cannot tell apart from a real version 0.
     */
    public int getAppVersionForIdentifier(String s) {
        Integer v = appLatestVersions.get(s);
        if(v == null) {
            return 0;
        }
        return v.intValue();
    }

    private static final byte[] ENCODED = {2, 94, -128, -120, 50, 3, -33, 32, 13, 4, -31, 22, 17, 0, 2, 2, 8, -11, 25, -23, 18, 3, 6, -51};

    private static int seed = 121;

    // Rebuilds an obfuscated string from the byte deltas in ENCODED.
    private static String decodeString(int lengthArg, int valueArg, int offsetArg) {
        int offset = 4 - (offsetArg << 1);
        // lengthArg 0 gives 21 chars, and each step adds 4. valueArg and offsetArg each shift
        // their base by -2 per step.
        int length = 21 + (lengthArg << 2);
        int value = 65 - (valueArg << 1);
        byte[] data = ENCODED;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value += offset;
            offset++;
            value -= 3;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value += data[offset] - 3;
            offset++;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class AppUpdatedAppsResponseAdapter implements JsonDeserializer<AppUpdatedAppsResponse> {

        public static String BUNDLE_ID_KEY;
        public static String APPS_KEY;
        public static String VERSION_KEY;

        public Object deserializeJson(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return deserialize(json, typeOfT, context);
        }

        /**
         * Each element must be an object with a string under BUNDLE_ID_KEY and an integer under
         * VERSION_KEY. A missing array or key leads to a NullPointerException, and a non-numeric
         * version makes getAsInt throw.
         */
        public AppUpdatedAppsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            AppUpdatedAppsResponse response = new AppUpdatedAppsResponse();
            JsonArray appsElement = json.getAsJsonObject().getAsJsonArray(APPS_KEY);
            for(int ii = 0; ii < appsElement.size(); ii++) {
                JsonObject appEle = appsElement.get(ii).getAsJsonObject();
                response.add(appEle.get(BUNDLE_ID_KEY).getAsString(), Integer.valueOf(appEle.get(VERSION_KEY).getAsInt()));
            }
            return response;
        }

        private static final byte[] ENCODED = {111, -43, 72, 84, -18, 12, 0, -11, 5, -2, 18, -8, -11, 7, -8, -7, 9, -6, 14, -1, 2};

        private static int seed = 66;

        static {
            // ENCODED[20] + 1 is 3 and ENCODED[8] is 5, so BUNDLE_ID_KEY is 9 chars from index 10.
            // APPS_KEY is 4 chars from index 18, and VERSION_KEY is 7 chars from index 4.
            BUNDLE_ID_KEY = decodeString(ENCODED[20] + 1, ENCODED[8], ENCODED[8] << 2).intern();
            APPS_KEY = decodeString(ENCODED[13], ENCODED[6], ENCODED.length).intern();
            VERSION_KEY = decodeString(ENCODED[6], ENCODED[6] + 3, ENCODED[6]).intern();
        }

        // Rebuilds an obfuscated string from the byte deltas in ENCODED.
        private static String decodeString(int offsetArg, int lengthArg, int valueArg) {
            // The start index is 4 + 2 * offsetArg and the length is 4 + lengthArg, so offsetArg 3
            // with lengthArg 5 gives 9 chars from index 10.
            int offset = 4 + (offsetArg << 1);
            int value = 118 - valueArg;
            byte[] data = ENCODED;
            int pos = 0;
            int length = 4 + lengthArg;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value += last;
                offset++;
                value++;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos++ == last) {
                    return new String(out, 0);
                }
                // Adds the next delta plus 1. The three key runs cover indices 4–9, 10–17 and
                // 18–20, ending at the last index of ENCODED.
                value += data[offset] + 1;
                offset++;
            }
        }
    }
}
