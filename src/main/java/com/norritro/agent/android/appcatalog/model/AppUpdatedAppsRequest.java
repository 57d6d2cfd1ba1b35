/*
 * Models a request reporting a device's installed apps along with the version of each one. The
 * serializer walks the map's values, asks each App for its version using the stored Context, and
 * writes an object holding the identifier and the version as a decimal string. All key names are
 * rebuilt by decodeString instead of coming from the public constants. Those constants are used
 * only by the @SerializedName annotations.
 */
package com.norritro.agent.android.appcatalog.model;

import android.content.Context;

import com.norritro.agent.android.data.state.App;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

@SuppressWarnings("unused")
public class AppUpdatedAppsRequest {

    public static final String BUNDLE_ID_KEY = "bundle_id";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String INSTALLED_APPS_KEY = "apps";
    public static final String VERSION_KEY = "version";

    @SerializedName(DEVICE_ID_KEY)
    private String udid;

    @SerializedName(INSTALLED_APPS_KEY)
    private Map<String, App> installedApps;

    /**
     * The Context is kept only so the serializer can pass it to App.getVersion.
     */
    private Context context;

    public AppUpdatedAppsRequest(String udid, Map<String, App> installedApps, Context context) {
        this.udid = udid;
        this.installedApps = installedApps;
        this.context = context;
    }

    @Override
    public String toString() {
        // ENCODED[25] is 1, so the first label is 28 chars from index 43. seed & 0xaa is 124 & 170
        // = 40 and -ENCODED[49] is 12, so the second label is 16 chars from index 3.
        byte b = ENCODED[25];
        StringBuilder append = new StringBuilder(decodeString(53, b - 1, b - 1)).append(this.udid).append('\'');
        return append.append(decodeString(74, seed & 0xaa, -ENCODED[49])).append(this.installedApps).append('}').toString();
    }

    public String getUdid() {
        return this.udid;
    }

    public Map<String, App> getInstalledApps() {
        return this.installedApps;
    }

    public Context getContext() {
        return this.context;
    }
    
    private static final byte[] ENCODED = {28, -117, 87, 105, -21, 64, -4, -4, -8, -28, 2, -9, -16, -10, -44, 38, -9, -6, -63, -8, 8, -22, -15, -7, -15, 1, -14, -26, 4, -8, -19, -3, -10, 10, -16, -19, -1, -16, -15, 1, -14, 6, -9, -6, 38, -9, -36, 18, -21, -12, 10, -24, -10, -44, 38, -9, -6, -42, 10, 3, -5, -25, 5, -8, -2, -15, -26, -4, -14, -48, -31};

    private static int seed = 124;

    // Rebuilds an obfuscated string from the byte deltas in ENCODED.
    private static String decodeString(int valueArg, int offsetArg, int lengthArg) {
        int length = 28 - lengthArg;
        byte[] data = ENCODED;
        int offset = 43 - offsetArg;
        int pos = 0;
        int value = 118 - valueArg;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value += offset;
            value += 9;
        }
        while (true) {
            // The index advances before each write, so the first delta used is the one right after
            // offsetArg's base position.
            offset++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0).intern();
            }
            value += data[offset] + 9;
        }
    }

    @SuppressWarnings({ "WeakerAccess" })
    public static class AppUpdatedAppsAdapter implements JsonSerializer<AppUpdatedAppsRequest> {

        public JsonElement convert(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return serialize((AppUpdatedAppsRequest) src, typeOfSrc, context);
        }

        public JsonElement serialize(AppUpdatedAppsRequest src, Type typeOfSrc,
                              JsonSerializationContext context) {
            JsonObject requestObj = new JsonObject();
            requestObj.add(decodeString(ENCODED[2], ENCODED[4], ENCODED[16]).intern(), new JsonPrimitive(src.getUdid()));
            JsonArray appsArray = new JsonArray();
            // Only the map values are serialized: keys are ignored, and the array order follows
            // the map's iteration order.
            Collection<App> apps = src.getInstalledApps().values();
            for (App app : apps) {
                JsonObject appJson = new JsonObject();
                appJson.add(decodeString(20, ENCODED[21], ENCODED[16]).intern(), new JsonPrimitive(app.getIdentifier()));
                // The version is computed per app at serialization time and sent as a string, for
                // example 42 becomes "42".
                int appVersion = app.getVersion(src.getContext());
                byte b = ENCODED[4];
                int i = b + 4;
                // ENCODED[4] is 0, so i is 4 and this key is 7 chars read from index 12.
                appJson.add(decodeString(b, i, i - 1).intern(), new JsonPrimitive(Integer.toString(appVersion)));
                appsArray.add(appJson);
            }
            // -ENCODED[15] is 11, giving a 4-char key from index 26. The four keys use runs 4–11,
            // 18–25, 12–17 and 26–28, which together cover ENCODED to its end.
            requestObj.add(decodeString(21, -ENCODED[15], ENCODED[4]).intern(), appsArray);
            return requestObj;
        }

        private static final byte[] ENCODED = {96, -61, 18, -108, 0, 16, -14, -7, 1, -7, 9, -6, -18, 12, 0, -11, 5, -2, 18, -8, -11, 7, -8, -7, 9, -6, 14, -1, 2};

        private static int seed = 207;

        // Rebuilds an obfuscated string from the byte deltas in ENCODED.
        private static String decodeString(int valueArg, int offsetArg, int lengthArg) {
            byte[] data = ENCODED;
            int value = 118 - valueArg;
            int pos = 0;
            int length = 4 + lengthArg;
            // length is 4 + lengthArg and the start index is 4 + 2 * offsetArg: offsetArg 7 with
            // lengthArg 5 gives 9 chars from index 18.
            int offset = 4 + (offsetArg << 1);
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = offset + last;
                offset++;
                value++;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos++ == last) {
                    return new String(out, 0);
                }
                value += data[offset] + 1;
                offset++;
            }
        }
    }
}
