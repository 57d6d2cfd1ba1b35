/*
 * Parses a JSON document into an ordered list of network configs plus optional settings. The
 * constructor builds an AdNetworkConfig for each array entry and records the index of the first
 * one whose urls include one decoded marker string. It then reads a required string and an
 * optional settings object. Without that object, both time fields become -1 and all three lists
 * become null. Every JSON key comes from decode at run time rather than from a literal.
 */
package com.norritro.agent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsed configuration data used to send ad requests to a list of ad networks.
 */
public final class AdConfigResponse {

    private static final byte[] ENCODED = {108, -72, -89, 47, -6, 8, 19, -6, 21, -4, 19, 5, -56, 64, 15, 7, -1, 12, 0,
            -48, 58, 10, 22, -62, 70, -1, 6, 12, -1, 26, -4, 13, 6, -57, 58, 10, 16, 9, -6, -45, 26, 42, -16, 41, -6,
            -26, 42, 4, 22, 11, -8, 20, 11, 10, -10, 29, 4, 1, 14, 16, 4, 1, 15, -5, 29, 4, 1, 14, 8, -2, 10, 10, 7,
            -6, 29, 4, 1, 14, 31, 6, 12, -1, 26, -4, 13, 6, -71, 57, 26, 21, 4, 6, 6, 12, -7, -62, 49, 16, 3, 6, -13,
            -19, 10, 2, 22, -2, 22, 10, -1, 10, 0, -5, 28, -4, 11, -1, 17, 13, 6, -14, 21, 3, 10, 7, 4, 17, -7, 22, 7,
            -4, 12, 0, 19, 10, 2, 22, -2, 22, 10, -1, 10, 0, 15, -6, 4, 26, -12};
    /**
     * Read only by the constructor, as the base of the timeout key's seed (seed + 5).
     */
    private static int seed = 92;

    public final List<AdNetworkConfig> configs;
    public final long timeoutMillis;
    public final String version;
    public final List<String> whitelist;
    public final List<String> blacklist;
    public int adCount;
    /**
     * Stays -1 when no network passes hasFlag.
     */
    public int firstValidIndex;
    public final List<String> extraUrls;
    public final long delayMillis;

    public AdConfigResponse(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);

        // The pretty-printed document, with an indent of 2, is built only when level 2 is
        // loggable.
        if (Logger4.isLoggable(2)) {
            byte key = ENCODED[18];
            Logger4.verbose(decode(73, key, key | 0x12) + jsonObject.toString(2));
        }

        // getJSONArray throws JSONException when the key is missing, so the whole parse fails. A
        // malformed network entry fails it the same way.
        JSONArray adNetworksJson = jsonObject.getJSONArray(decode(128, ENCODED[51], ENCODED[78] + 1));
        List<AdNetworkConfig> adNetworksList = new ArrayList<AdNetworkConfig>(adNetworksJson.length());
        int adNetworksSize = -1;

        for (int i = 0; i < adNetworksJson.length(); i++) {
            AdNetworkConfig networkConfig = new AdNetworkConfig(adNetworksJson.getJSONObject(i));

            adNetworksList.add(networkConfig);

            // The < 0 test keeps the first match. If entries 1 and 2 both match, firstValidIndex
            // is 1.
            if (adNetworksSize < 0 && hasFlag(networkConfig)) {
                adNetworksSize = i;
            }
        }

        firstValidIndex = adNetworksSize;
        adCount = adNetworksJson.length();

        configs = Collections.unmodifiableList(adNetworksList);
        // Required: getString throws if the key is absent.
        version = jsonObject.getString(decode(138, 36, 38));

        JSONObject settingsJson = jsonObject.optJSONObject(decode(121, 38, 35));

        if (settingsJson != null) {
            int timeoutSeed = seed + 5;
            byte timeoutKey = ENCODED[51];
            // The -1 default marks an absent timeout; AdRequestTask replaces -1 with 10000 ms.
            timeoutMillis = settingsJson.optLong(decode(timeoutSeed, timeoutKey, timeoutKey - 2), -1L);
            whitelist = AdUtils.getStringList(settingsJson, decode(54, ENCODED[22], 33));
            blacklist = AdUtils.getStringList(settingsJson, decode(ENCODED[3], ENCODED[112], 35));
            int extraUrlsSeed = ENCODED[13] - 1;
            int extraUrlsKey = extraUrlsSeed & 0xe1;
            extraUrls = AdUtils.getStringList(settingsJson, decode(extraUrlsSeed, extraUrlsKey, extraUrlsKey - 1));

            byte delaySeed = ENCODED[16];
            int delayKey = delaySeed & 0x25;
            long millis = settingsJson.optLong(decode(delaySeed, delayKey, delayKey - 1), -1L);
            // The setting is read as seconds, so 5 becomes 5000 ms, while 0, negative or missing
            // values become -1.
            delayMillis = millis > 0 ? millis * 1000 : -1;
        }
        else {
            timeoutMillis = -1;
            whitelist = null;
            blacklist = null;
            extraUrls = null;
            delayMillis = -1;
        }
    }

    // Decodes an obfuscated string constant from ENCODED.
    private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
        // Builds a string of 43 - lengthSeed bytes. The first is valueSeed + 77, and each next
        // adds data[index] - 7, starting at indexSeed + 5.
        int index = indexSeed + 4;
        int value = valueSeed + 77;
        int length = 43 - lengthSeed;
        int pos = 0;
        byte[] data = ENCODED;
        byte[] out = new byte[length];
        if (data == null) {
            value = length + value - 7;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (++pos == length) {
                // The String(byte[], int) constructor with a high byte of 0 maps each byte to a
                // char from 0 to 255. intern() returns the shared instance.
                return new String(out, 0).intern();
            }
            value = value + data[index] - 7;
        }
    }

    private boolean hasFlag(AdNetworkConfig config) {
        for (String url : config.urls) {
            // This is an exact comparison, and the marker is decoded again for every url.
            if (url.equals(decode(ENCODED[11], ENCODED[22], ENCODED[18]))) {
                return true;
            }
        }

        return false;
    }

}
