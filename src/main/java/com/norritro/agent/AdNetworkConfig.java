/*
 * Reads one network entry from JSON: a required name and a required string array, which becomes an
 * unmodifiable list. It also reads an optional template and an optional tracking list. Two
 * optional nested objects are kept only as their serialized JSON text. Keys are produced by decode
 * at run time.
 */
package com.norritro.agent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration data for a particular ad network within {@link AdConfigResponse}.
 */
public final class AdNetworkConfig {

    private static final byte[] ENCODED = {51, 33, -103, -1, 2, 3, 2, -18, 21, -4, -7, 6, -6, 2, -4, 14, 3, -16, 12, 0,
            10, -1, 2, -13, -3, 18, -12, 5, -2, -16, 9, -6, -4, 18, -20};
    private static int seed = 103;

    public final String name;
    public final List<String> urls;
    public final String template;
    public final List<String> trackingUrls;
    public final String extras;
    public final String customData;

    /**
     * getString and the getJSONArray below throw JSONException on a missing key, which aborts
     * AdConfigResponse's parse.
     */
    public AdNetworkConfig(JSONObject jsonObject) throws JSONException {
        name = jsonObject.getString(decode(ENCODED[19], -ENCODED[34], ENCODED[19]));

        JSONArray urlsJson = jsonObject.getJSONArray(decode(ENCODED[11], ENCODED[25] + 1, ENCODED[30] - 1));
        List<String> urlsList = new ArrayList<String>(urlsJson.length());

        // getString(i) throws for entries that cannot be read as strings, so one bad entry fails
        // the whole config.
        for (int i = 0; i < urlsJson.length(); i++) {
            urlsList.add(urlsJson.getString(i));
        }

        urls = Collections.unmodifiableList(urlsList);

        int templateSeed = ENCODED[18] - 1;
        byte templateKey = ENCODED[18];
        // Passing null as the fallback makes the field null when the key is absent.
        template = jsonObject.optString(decode(templateSeed, templateKey, templateKey - 4), null);
        trackingUrls = AdUtils.getStringList(jsonObject, decode(ENCODED[11], 27, ENCODED[19]));

        byte extrasSeed = ENCODED[19];
        int extrasKey = extrasSeed | 0x1c;
        JSONObject extrasJson = jsonObject.optJSONObject(decode(extrasSeed, extrasKey, extrasKey & 0x2a));
        // optJSONObject returns null when the key is absent or holds a non-object. Otherwise the
        // object is stored in its compact toString form and handed to the adapter as-is.
        extras = extrasJson != null ? extrasJson.toString() : null;

        JSONObject customDataJson = jsonObject.optJSONObject(decode(ENCODED[4], ENCODED[19], ENCODED[27]));
        customData = customDataJson != null ? customDataJson.toString() : null;
    }

    // Decodes an obfuscated string constant from ENCODED.
    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
        // Produces lengthSeed + 2 bytes. The first is 105 - valueSeed, and each next adds
        // data[index] + 1, reading from 32 - indexSeed. The post-increment test stops after
        // exactly length writes.
        int index = 32 - indexSeed;
        int value = 105 - valueSeed;
        int length = lengthSeed + 2;
        byte[] data = ENCODED;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + value + 1;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0).intern();
            }
            value = value + data[index] + 1;
            index++;
        }
    }
}
