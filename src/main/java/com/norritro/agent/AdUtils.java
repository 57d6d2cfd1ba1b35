package com.norritro.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods shared by the ad loading classes.
 */
public final class AdUtils {

    private static final byte[] ENCODED = {106, 115, 110, 51, 44, 21, -19, 7, 8, 15, -4, 20, -6, 0, -31, 44, 21, -19,
            25, -9, 19, 5, -5, 0, -31, 44, 21, -19, 23, -8, 2, 24, -14, -28, 44, 21, -19, 7, 16, 5, 8, -7, 11, 0, -31,
            44, 21, -19, 25, -9, 17, 2, 12, -3, -40, 44, 21, -19, 25, -10, 12, 16, -12, 18, -45, 44, 21, -19, 7, 8, 13,
            8, -7, 11, 0, -31, 44, 21, -19, 7, 8, 15, -4, 20, 3, -8, 6, 17, -8, 19, -6, -35};
    private static int seed = 148;

    // Decodes an obfuscated string constant from ENCODED.
    private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
        byte[] data = ENCODED;
        int pos = 0;
        int value = valueSeed + 48;
        int index = indexSeed + 4;
        int length = lengthSeed + 1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + index - 5;
        }
        while (true) {
            out[pos] = (byte) value;
            int current = pos;
            index++;
            pos++;
            if (current == last) {
                return new String(out, 0).intern();
            }
            value = value + data[index] - 5;
        }
    }

    /**
     * Returns a list of all the Strings from a JSON array matching {@code key}.
     *
     * @return A list of Strings, or {@code null} if {@code key} cannot be found
     */
    public static List<String> getStringList(JSONObject json, String key) throws JSONException {
        // optJSONArray gives null both for a missing key and a non-array value, so both return
        // null; an empty array gives an empty list.
        JSONArray jsonArray = json.optJSONArray(key);

        if (jsonArray != null) {
            List<String> stringList = new ArrayList<String>(jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                stringList.add(jsonArray.getString(i));
            }

            return Collections.unmodifiableList(stringList);
        }

        return null;
    }

    /**
     * Create and execute an HttpPingTask for each of the tracking templates filling it with the appropriate macros.
     *
     * @param context the context used to start the HttpPingTasks.
     * @param adUnitId the id of the ad network.
     * @param data the data used to fill the templates.
     * @param errorCode the error code tagged with the ping;
     * @param click selects which of the two type values is filled in.
     * @param templates a list of templates to fill in and ping.
     */
    public static void fireTrackingUrls(Context context, String adUnitId, ResponseData data, String errorCode,
            boolean click, List<String> templates) {
        String gwType;
        // click picks one of two fixed type strings.
        if (click) {
            int typeSeed = ENCODED[13] - 1;
            byte typeKey = ENCODED[13];
            gwType = decode(typeSeed, typeKey, typeKey + 1);
        } else {
            int typeSeed = ENCODED[13] - 1;
            byte typeKey = ENCODED[13];
            gwType = decode(typeSeed, typeKey, typeKey);
        }
        for (String template : templates) {
            // replaceAll treats each pattern as a regex and $ or \ in a replacement value as group
            // syntax, so such values are not inserted literally.
            template = template.replaceAll(decode(60, ENCODED[42], ENCODED[38]), errorCode);
            byte macroKey = ENCODED[38];
            template = template.replaceAll(decode(71, macroKey, macroKey), gwType)
                    .replaceAll(decode(ENCODED[11], -ENCODED[19], ENCODED[38]), data.location.version)
                    .replaceAll(decode(ENCODED[3] - 1, -ENCODED[59], ENCODED[38]), adUnitId);
            int sessionKey = -ENCODED[59];
            template = template.replaceAll(decode(sessionKey, sessionKey, ENCODED[38]), TraceRegistry.sessionId)
                    .replaceAll(decode(-ENCODED[54], -ENCODED[59], ENCODED[38]), data.adUnitId);
            // The two mediation macros are filled only when mediationConfig exists; otherwise they
            // stay in the URL as they are.
            if (data.mediationConfig != null) {
                template = template.replaceAll(decode(ENCODED[13] - 1, ENCODED[42], ENCODED[38]),
                        data.mediationConfig.name)
                        .replaceAll(decode(29, ENCODED[42], ENCODED[38]), data.mediationConfig.template);
            }
            // One ping per template; an empty list sends nothing.
            new HttpPingTask(context, adUnitId, template).start();
        }
    }
}
