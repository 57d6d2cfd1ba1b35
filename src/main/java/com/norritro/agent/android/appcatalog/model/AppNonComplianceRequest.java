/*
 * Models the report of a device's non-compliant apps: a device id plus a list of app identifiers.
 * The nested serializer builds the JSON by hand, writing the id under one key and wrapping each
 * app string in its own object inside an array. Its key names come from decodeString, not from the
 * public constants, and the constants feed only the @SerializedName annotations used by reflective
 * Gson.
 */
package com.norritro.agent.android.appcatalog.model;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings({ "WeakerAccess", "unused" })
public class AppNonComplianceRequest {

    public static final String BUNDLE_ID_KEY = "bundle_id";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String INSTALLED_APPS_KEY = "installed_apps";

    @SerializedName(DEVICE_ID_KEY)
    private String udid;

    @SerializedName(INSTALLED_APPS_KEY)
    private List<String> nonCompliantApps;

    // Stores the list reference as given, so later changes to the caller's list show up in
    // serialization.
    public AppNonComplianceRequest(String udid, List<String> nonCompliantApps) {
        this.udid = udid;
        this.nonCompliantApps = nonCompliantApps;
    }

    @Override
    public String toString() {
        // ENCODED[50] is 0 and ENCODED[52] is 28, so the first label is 30 chars starting after
        // index 32. seed | 9 is 57, so the second label is 19 chars starting after index 61.
        StringBuilder append = new StringBuilder(decodeString(ENCODED[50], ENCODED[52], 40)).append(this.udid).append('\'');
        byte b = ENCODED[4];
        int i = seed | 9;
        return append.append(decodeString(b, i, i + 4)).append(this.nonCompliantApps).append('}').toString();
    }

    public String getUdid() {
        return this.udid;
    }

    public List<String> getNonCompliantApps() {
        return this.nonCompliantApps;
    }

    private static final byte[] ENCODED = {36, -66, -94, -69, 11, -5, 25, 18, 10, 18, 2, 17, -7, 19, 22, 4, 19, 18, 2, 17, 7, 7, 11, 31, 1, 12, 19, 13, 17, 10, -3, 12, 9, -35, 12, 46, -21, 13, 55, -32, 14, 9, 16, 15, 20, -1, 23, 10, 31, -7, 0, 8, 28, -2, 11, 5, 18, 29, 7, 17, 51, 34, 24, -66, 11, 13, 55, -32, 14, 9, 16, 15, 20, -1, 6, 63, -35, 12, 9, 66};

    private static int seed = 48;

    // Rebuilds an obfuscated string from the byte deltas in ENCODED.
    private static String decodeString(int lengthArg, int offsetArg, int valueArg) {
        int value = 105 - valueArg;
        int offset = offsetArg + 4;
        int length = 30 - lengthArg;
        byte[] data = ENCODED;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = offset + -last;
            value += 12;
        }
        while (true) {
            out[pos] = (byte) value;
            // The index moves forward before it is read, so the first delta comes from offsetArg +
            // 5. Each step then subtracts that delta and adds 12.
            offset++;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            value += -data[offset] + 12;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class AppNonComplianceAdapter implements JsonSerializer<AppNonComplianceRequest> {

        /**
         * Casts any source to AppNonComplianceRequest before delegating, so a different type
         * throws ClassCastException.
         */
        public JsonElement convert(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return serialize((AppNonComplianceRequest) src, typeOfSrc, context);
        }

        public JsonElement serialize(AppNonComplianceRequest src, Type typeOfSrc,
                              JsonSerializationContext context) {
            JsonObject requestObj = new JsonObject();
            // A null udid or null app string fails in the JsonPrimitive constructor, and a null
            // app list fails in the loop.
            requestObj.add(decodeString(ENCODED[27], ENCODED[11], ENCODED[25]).intern(), new JsonPrimitive(src.getUdid()));
            JsonArray apps = new JsonArray();
            for (String app : src.getNonCompliantApps()) {
                JsonObject appObj = new JsonObject();
                // Each identifier becomes a one-field object rather than a bare string, so the
                // array holds objects.
                appObj.add(decodeString(ENCODED[27], ENCODED[13], ENCODED[27]).intern(), new JsonPrimitive(app));
                apps.add(appObj);
            }
            byte b = ENCODED[25];
            // With ENCODED[25] = 0 and -ENCODED[8] = 2, this key is 14 chars starting at index 20.
            // The two earlier keys are 9 chars each from indices 4 and 12, so the three runs use
            // indices 4 to 32 without overlap.
            requestObj.add(decodeString(b, b, -ENCODED[8]).intern(), apps);
            return requestObj;
        }

        private static final byte[] ENCODED = {64, -54, 53, -99, -1, -17, 13, 6, -2, 6, -10, 5, -19, 7, 10, -8, 7, 6, -10, 5, -5, -5, -1, 19, -11, 0, 7, 1, 5, -2, -15, 0, -3};

        private static int seed = 136;

        // Rebuilds an obfuscated string from the byte deltas in ENCODED.
        private static String decodeString(int lengthArg, int valueArg, int offsetArg) {
            int value = 105 - valueArg;
            byte[] data = ENCODED;
            // length is 14 - 5 * lengthArg and the start index is 4 + 8 * offsetArg: lengthArg 1
            // gives 9 chars, and offsetArg 1 starts at 12.
            int length = 14 - (lengthArg << 2) - lengthArg;
            int offset = 4 + (offsetArg << 3);
            int pos = 0;
            byte[] out = new byte[length];
            if (data == null) {
                value = length + -offset++;
            }
            while (true) {
                out[pos++] = (byte) value;
                if (pos == length) {
                    return new String(out, 0);
                }
                byte delta = data[offset];
                offset++;
                value += -delta;
            }
        }
    }
}
