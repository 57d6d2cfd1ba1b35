/*
 * Builds the JSON body of an ad request and turns an ad server's JSON reply into a cz result.
 * buildRequestJson fills one HashMap in steps: putUserInfo adds targeting values, which can nest a
 * location map through putLocation; then come the request fields, then putRequestParams with
 * device values, then putColorParams for version 2 or later. AgentUtils.mapToJson converts the
 * finished map. Every key and fixed value is made at runtime by decodeString from the shared
 * stringTable, and so is the pattern for the static dateFormat. parseResponse can call
 * PageFetcher.loadPage and merge that page's values into the result.
 */
package com.norritro.agent;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.ah;
import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.av;
import com.google.android.gms.internal.cx;
import com.google.android.gms.internal.cz;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that build ad request JSON and parse ad server responses.
 */
public final class AdRequestJson {

	/**
	 * Signed per-character deltas read by decodeString. Each call reads one run of entries
	 * starting at index srcBegin+5. Many calls also pass entries of this array as arguments, so an
	 * entry can act as a length or first-character offset as well as a delta. Editing any entry
	 * can therefore change several unrelated keys.
	 */
	private static final byte[] stringTable = {122, -41, 64, -123, 4, 3, 16, -15, 14, 1, 34, -3, -13, 10, -7, 8, -77, 83, -14,
			13, -9, -8, 11, -3, 17, -17, 5, -7, -71, 65, 3, -68, 82, -13, 12, 4, -16, 14, 1, -84, 84, -5, -79, 42, 9,
			-4, -1, -20, -26, 1, -3, 19, -14, -8, 5, 5, -8, 11, 3, -8, -2, 11, 0, -10, 19, -1, 0, -5, -1, -11, 12, -3,
			3, 3, -4, -3, -3, -5, 12, 0, -9, -7, 3, -5, 17, -15, 18, 0, -17, -1, 2, 8, -12, 22, -3, -6, -5, 4, -5, 3,
			-1, -7, -11, 44, 6, -9, -8, -68, 78, 1, 5, -84, 80, -15, 17, 1, -14, -69, 84, -12, -3, -69, 77, -8, -1, 5,
			-8, 19, -11, 6, -1, -78, 67, 12, -1, -8, 3, -2, -45, -26, 45, 28, 10, 0, -10, 5, -7, -71, 82, -13, 12, 4,
			-12, 9, -13, -1, -68, 65, 3, -5, 9, 12, -7, -1, -76, 79, 3, -82, 65, 3, -5, 22, -3, -6, -76, 70, 3, -4, 7,
			-8, -54, -3, 1, 4, 4, -12, 13, 7, -20, 11, -13, 10, 4, 3, 2, -13, 14, 0, -10, 6, -1, -15, 22, -3, -6, 7, 3,
			-5, 22, -3, -6, 7, -14, 14, 0, -10, 6, -1, -15, 10, -5, 7, 6, -22, 20, -15, 2, 11, 6, 66, 4, 3, 2, -13, 14,
			0, -10, 6, -1, -15, 22, -3, -6, 7, 9, -1, 6, 9, -3, -6, 8, -12, 22, -3, -6, 7, 2, 12, -3, 3, 3, -17, 3, 5,
			12, -2, 11, -17, 3, 5, -4, 9, 6, 0, -5, 44, 6, -9, -8, -68, 78, 1, 5, -84, 80, -15, 17, 1, -14, -69, 84,
			-12, -3, -69, 77, -8, -1, 5, -8, 19, -11, 6, -1, -78, 67, 12, -1, -8, 3, -2, -45, -26, 1, 12, -3, 3, 3, -19,
			15, -9, 0, -7, 3, 5, -6, -13, 12, -8, 4, -20, 11, -3, 11, 5, -26, 20, -10, -2, 7, -13, 11, 7, -8, -1, 5, 12,
			-8, 11, 5, 0, -15, -1, -5, 12, -3, 3, 3, 5, -1, 3, 2, -2, -17, 8, 11, 5, 6, -15, 13, 1, 1, -11, 11, -11, -8,
			11, -13, 21, -11, 4, -8, 10, 6, -1, -11, 4, -8, 4, 44, 6, -9, -8, -68, 78, 1, 5, -84, 80, -15, 17, 1, -14,
			-69, 84, -12, -3, -69, 77, -8, -1, 5, -8, 19, -11, 6, -1, -78, 67, 12, -1, -8, 3, -2, -45, -26, 45, 28, 10,
			0, -10, 5, -7, -71, 82, -13, 12, 4, -12, 9, -13, -1, -68, 65, 3, -5, 3, -1, 18, -14, -6, 22, -3, -6, -76,
			70, 3, -4, 7, -8, 18, 5, -9, -11, 5, -7, 13, 0, -9, 7, 18, -2, 1, -21, 2, 6, -2, 3, -5, 9, 12, -7, -1, 1,
			-1, -9, 3, -5, 17, -1, 4, -9, 13, 0, -7, -5, -1, 12, -3, 3, 3, -3, -2, 1, 12, -5, 10, 4, 3, -17, 9, -4, 14,
			19, -4, -2, -17, 18, 9, -3, 17, -7, -19, 6, -8, 7, 9, 3, -19, 4, 5, 1, 3, -8, -5, 5, 5, 9, -13, -2, 17, -15,
			-1, -5, 21, -2, -13, -4, 19, -7, -8, 9, 6, 2, 17, -11, 13, -17, -6, 23, -13, -4, 18, 11, 6, 12, -3, -6, 3,
			-5, 10, 10, -20, 11, -9, 21, -21, 18, -16, 15, -9, 7, 4, -6, -12, 17, 2, -21, 24, 12, -8, 12, -7, -3, 18,
			-11, -3, -1, 20, -1, -5, 11, -17, 3, 5, -4, 9, 6, -14, 12, -3, -2, -6, -12, 17, 2, -21, 9, -14, 12, -18, 15,
			7, -8, 18, -2, 1, -21, 8, -2, 9, -10, 1, 13, -12, -11, 19, 6, 9, 3, -5, -12, 19, 9, 5, -4, 12, -3, 3, 3, 18,
			-12, 1, -6, 8, 3, -5, 3, -1, 18, -14, -6, 22, -3, -6, 3, -5, 20, -10, 17, -21, 8, 1, -1, -3, -4, 3, 1, 13,
			1, -10, 17, -21, 3, -9, -4, 9, 6, -19, 19, -11, 6, -1, -10, 4, 8, -9, -11, 19, -5, 3, 35, -68, 50, 19, 12,
			4, -16, 14, 1, -84, 42, 9, -4, -1, -20, -26, 0, 0, 0, -44, 0, 23, 0, -2, 17, 0, -9, -4, 13, -11, 13, -10,
			15, -16, -2, 15, -11, -2};

    /**
     * Base value that some call sites combine with OR, plus or minus to form their srcBegin
     * argument. Changing it moves every string derived from it.
     */
    private static int seed = 212;

    /**
     * Must stay below stringTable because static initializers run in textual order. Its arguments
     * and decodeString both read the table during class initialization. Every ad request formats
     * its date with this one shared formatter.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            decodeString(711, stringTable[178], stringTable[5]));

    /**
     * Parses a JSON ad server response.
     *
     * @param context         The Context of the caller.
     * @param inputParams     Ad server request parameters the response belongs to.
     * @param responseString  The JSON response body.
     * @return The parsed response, or a response carrying error code 0 if parsing failed.
     */
    public static cz parseResponse(Context context, cx inputParams,
            String responseString) {
        // Any JSONException is caught below and turned into cz(0). That covers the constructor,
        // getDouble and getString on a value of the wrong type. Missing optional fields fall back
        // to null or -1 instead.
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            String xUniqueId = jsonObject.optString(
                    decodeString(649, stringTable[13], stringTable[13] | 0x11), null);
            String xRedirectTime = jsonObject.optString(
                    decodeString(201, stringTable[26], stringTable[141] - 1), null);
            String xClickUrl = jsonObject.optString(
                    decodeString(659, stringTable[104], stringTable[141] - 1), null);
            String xSessionId = jsonObject.optString(
                    decodeString(seed | 0x103, stringTable[104], stringTable[141] - 1), null);
            // Stays -1 unless a page is loaded on the redirect branch below.
            long xLoadedTime = -1;
            String xAdditionalData = jsonObject.optString(
                    decodeString(stringTable[103], stringTable[22], stringTable[587]), null);

            long xRefreshTime;
            // The reply gives this value in seconds as a number, and it is stored in milliseconds
            // truncated to a long. For example, 1.5 becomes 1500 and 0.0004 becomes 0. It is -1
            // when the key is absent.
            if (jsonObject.has(decodeString(360, stringTable[51], stringTable[51]))) {
                    xRefreshTime = (long) (jsonObject.getDouble(
                            decodeString(360, stringTable[51], stringTable[51])) * 1000);
            } else {
                    xRefreshTime = -1;
            }

            String xResponseType = jsonObject.optString(decodeString(677, stringTable[13], stringTable[19]), null);
            int xResponseImpressionUrlTierLevel = -1;
            // The constant is on the left of equals, so a missing type (null) matches neither
            // branch and the tier stays -1.
            if (decodeString(353, stringTable[178], stringTable[34]).equals(xResponseType)) {
                xResponseImpressionUrlTierLevel = AgentUtils.getWebFeatureTier();
            } else if (decodeString(seed | 0x200, stringTable[15], stringTable[6]).equals(xResponseType)) {
                xResponseImpressionUrlTierLevel = AgentUtils.getWebFeatureLevel();
            }

            cz page = null;
            // Without a session id in the response, the page named by xRedirectTime is loaded instead.
            if (TextUtils.isEmpty(xSessionId) == false) {
                // A session id without a unique id is treated as an error reply (code 0), and no
                // page is fetched.
                if (TextUtils.isEmpty(xUniqueId) == true) {
                    Logger4.warn(decodeString(383, -stringTable[28], 57));
                    return new cz(0);
                }
            } else {
                // With neither a session id nor a redirect value, there is nothing to build from,
                // so the error result is returned.
                if (TextUtils.isEmpty(xRedirectTime) == true) {
                    Logger4.warn(decodeString(98, stringTable[108], 57));
                    return new cz(0);
                }
                // The loaded page's id, session and load time replace the values read from the
                // reply. Only on this path does xLoadedTime become something other than -1.
                page = PageFetcher.loadPage(context, inputParams.ʾ.ˋ, xRedirectTime);
                xUniqueId = page.ˋ;
                xSessionId = page.ˎ;
                xLoadedTime = page.ˉ;
            }

            // These are the loaded values, extended by the ones in the response.
            JSONArray inclusionKeywordsJsonArray = jsonObject.optJSONArray(
                    decodeString(242, stringTable[44], stringTable[44] | 0x10));
            // When a page was loaded, items are appended into the same list object that page.ˏ
            // refers to. With no page and no array this stays null. An empty array with no page
            // gives an empty list.
            List<String> xInclusionKeywords = (page == null) ? null :
                page.ˏ;
            if (inclusionKeywordsJsonArray != null) {
                if (xInclusionKeywords == null) {
                    xInclusionKeywords = new LinkedList<String>();
                }
                for (int i = 0; i < inclusionKeywordsJsonArray.length(); i++) {
                    xInclusionKeywords.add(inclusionKeywordsJsonArray.getString(i));
                }
            }

            JSONArray inclusionCategoriesJsonArray = jsonObject.optJSONArray(
                    decodeString(225, stringTable[8], stringTable[51]));
            // Same merge rule as the inclusion keywords, using page.ʻ and a different key.
            List<String> xInclusionCategories = (page == null) ? null :
                page.ʻ;
            if (inclusionCategoriesJsonArray != null) {
                if (xInclusionCategories == null) {
                    xInclusionCategories = new LinkedList<String>();
                }
                for (int i = 0; i < inclusionCategoriesJsonArray.length(); i++) {
                    xInclusionCategories.add(inclusionCategoriesJsonArray.getString(i));
                }
            }

            JSONArray exclusionKeywordsJsonArray = jsonObject.optJSONArray(
                    decodeString(180, stringTable[377], stringTable[318]));
            // Same merge rule again, using page.ι.
            List<String> xExclusionKeywords = (page == null) ? null :
                page.ι;
            if (exclusionKeywordsJsonArray != null) {
                if (xExclusionKeywords == null) {
                    xExclusionKeywords = new LinkedList<String>();
                }
                for (int i = 0; i < exclusionKeywordsJsonArray.length(); i++) {
                    xExclusionKeywords.add(exclusionKeywordsJsonArray.getString(i));
                }
            }

            // Page values take priority over the reply. The tier is replaced unless the page holds
            // -1, and the refresh time is replaced only when it is positive. For example, a reply
            // refresh of 30 gives 30000 ms; a page value of 60000 wins, but a page value of 0
            // keeps 30000.
            if (page != null) {
                if (page.ʿ != -1) {
                    xResponseImpressionUrlTierLevel = page.ʿ;
                }

                if (page.ʼ > 0) {
                    xRefreshTime = page.ʼ;
                }
            }

            // The one-argument optString returns an empty string, not null, when the key is
            // missing.
            String xTrackingString = jsonObject.optString(
                    decodeString(547, stringTable[13], stringTable[13] | 0x11));

            // Defaults to false when the key is absent.
            boolean xDebugMode = jsonObject.optBoolean(decodeString(562, stringTable[318],
                    stringTable[141] - 1), false);

            // The debug response is only read in debug mode.
            String xDebugResponse = xDebugMode ? jsonObject.optString(
                    decodeString(stringTable[122], stringTable[8], stringTable[141] - 1), null) : null;

            // The cz constructor takes its values by position. The fixed false and -1L arguments
            // fill slots this parser never reads from the reply.
            return new cz(xUniqueId, xSessionId,
                    xInclusionKeywords, xInclusionCategories,
                    xRefreshTime, false,
                    -1L,
                    xExclusionKeywords, -1L, xResponseImpressionUrlTierLevel,
                    xClickUrl, xLoadedTime, xAdditionalData,
                    xDebugMode, xDebugResponse, xTrackingString);
        } catch (JSONException e) {
            // The exception message is appended to a fixed text from the table.
            Logger4.warn(decodeString(270, 37, 57) + e.getMessage());
            return new cz(0);
        }
    }

    /**
     * The request encodes flags as the integers 1 and 0, not as JSON booleans.
     */
    private static Integer boolToInteger(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Masking with 0xFFFFFF drops the alpha byte and keeps the 24 color bits, so 0x80FF0000 is
     * passed as 0xFF0000. Locale.US keeps the digits the same on any device locale.
     */
    private static String toHexColor(int rawColor) {
        return String.format(Locale.US, decodeString(seed | 9, stringTable[4], 89), (rawColor & 0xFFFFFF));
    }

    /** The field of the request JSON that carries the request's ᐝ. */
    static String slotNameKey() {
        // Must stay identical to the key used for request.ᐝ in buildRequestJson, which repeats the
        // same three arguments.
        return decodeString(316, stringTable[178], stringTable[44]);
    }

    /**
     * Builds the JSON body of an ad request.
     *
     * @param request  the ad request parameters
     * @param metrics  the device values to send along
     * @param m        not used
     * @param click    an optional value sent first, skipped when blank
     * @return the request JSON, or null if encoding fails
     */
    public static String buildRequestJson(cx request, DeviceInfo metrics, Location m, String click) {
        // Values are collected in a HashMap, which does not keep insertion order. The key order in
        // the output therefore follows the map, not the order of the put calls.
        try {
            HashMap<String, Object> adRequest = new HashMap<String, Object>();
            // Blank means null, empty, or whitespace only. Such a value adds no key.
            if(click != null && !click.trim().isEmpty())
            	adRequest.put(decodeString(92, stringTable[90], stringTable[558]), click);
            
            // Request parameters
            if (request.ˋ != null) {
                adRequest.put(decodeString(480, stringTable[26], stringTable[141] - 1),
                        request.ˋ);
            }
            
            // Targeting values go in first. A later put with the same key would replace them.
            putUserInfo(adRequest, request.ˎ);
            
            adRequest.put(decodeString(632, stringTable[26], stringTable[93]), request.ˏ.ˋ);
            // The sentinels -1 and -2 on these fields each add a fixed value from the table under
            // their own key.
            if (request.ˏ.ʻ == -1) {
                adRequest.put(decodeString(577, stringTable[104], stringTable[44]), decodeString(313, stringTable[5], stringTable[93]));
            }
            if (request.ˏ.ˎ == -2) {
                adRequest.put(decodeString(606, stringTable[104], stringTable[44]), decodeString(592, stringTable[5], stringTable[5] | 0x18));
            }
            if (request.ˏ.ʽ != null) {
                StringBuilder sb = new StringBuilder();
                // Each entry is the first dimension, a separator, then the second dimension. A
                // different separator goes between entries, added only once the builder is
                // non-empty.
                for (ak adSize : request.ˏ.ʽ) {
                    if (sb.length() != 0) {
                        sb.append(decodeString(225, stringTable[62], stringTable[62]));
                    }
                    // When ʻ is -1, ʼ divided by screen density is sent instead, truncated to an
                    // int. For example, 640 at density 2.0 gives 320.
                    sb.append(adSize.ʻ == -1 ? (int) (adSize.ʼ / metrics.screenDensity) : adSize.ʻ);
                    sb.append(decodeString(225, stringTable[62], stringTable[4]));
                    // Same conversion for the second dimension: when ˎ is -2, ˏ is divided by
                    // density.
                    sb.append(adSize.ˎ == -2 ? (int) (adSize.ˏ / metrics.screenDensity) : adSize.ˎ);
                }
                adRequest.put(decodeString(206, stringTable[9], stringTable[44]), sb);
            }
            
            adRequest.put(decodeString(316, stringTable[178], stringTable[44]), request.ᐝ);
            adRequest.put(decodeString(seed | 0x208, stringTable[9], stringTable[34]), request.ʻ.packageName);
            if (request.ʼ != null) {
                // The version code is sent only when ʼ is present.
                adRequest.put(decodeString(312, stringTable[9], stringTable[104]), request.ʼ.versionCode);
           }
            adRequest.put(decodeString(631, stringTable[9], stringTable[318]), request.ʽ);
            adRequest.put(decodeString(612, stringTable[104], stringTable[44]), request.ͺ);
            adRequest.put(decodeString(seed - 5, stringTable[44], stringTable[44]), request.ι);
            adRequest.put(decodeString(512, stringTable[9], stringTable[86]), request.ʾ.ˋ);
            
            // Device values
            putRequestParams(adRequest, metrics);

            // Color parameters are sent only for request version 2 and later.
            if (request.ˎ.ˊ >= 2 && request.ˎ.ι != null) {
                // Shown here with the color fields only when request.ˎ.ι is also non-null.
                putColorParams(adRequest, request.ˎ.ι);
            }

            // The value ʿ is added only for request version 2 or later.
            if (request.ˊ >= 2) {
                adRequest.put(decodeString(323, stringTable[8], stringTable[22]), request.ʿ);
            }

            // The map is converted an extra time, pretty-printed with an indent of 2, only when
            // verbose logging is on. The returned body is always the compact form.
            if (Logger4.isLoggable(Log.VERBOSE)) {
                String debugAdRequest = AgentUtils.mapToJson(adRequest).toString(2);
                Logger4.verbose(decodeString(695, stringTable[6], stringTable[6] | 0x2b) + debugAdRequest);
            }
            return AgentUtils.mapToJson(adRequest).toString();

        } catch (JSONException e) {
            // Returns null after logging. Callers must handle a null body.
            Logger4.warn(decodeString(stringTable[26], stringTable[26] | 0x22, stringTable[103]) + e.getMessage());
        }
        return null;
    }

    /**
     * Nests the location under a single key as its own map. The values are scaled to integer
     * units: accuracy and time are multiplied by 1000, and latitude and longitude by 10,000,000.
     * The cast truncates toward zero, so -122.0840575 becomes -1220840575.
     */
    private static void putLocation(HashMap<String, Object> adRequest, Location location) {
        HashMap<String, Object> locationJson = new HashMap<String, Object>();
        Float accuracyUsInM = location.getAccuracy() * 1000f;
        Long gpsTimeUsInMs = location.getTime() * 1000L;
        Long latitudeE7 = (long)(location.getLatitude() * 10_000_000);
        Long longitudeE7 = (long)(location.getLongitude()* 10_000_000);

        locationJson.put(decodeString(256, stringTable[26], stringTable[13]),
                accuracyUsInM);
        locationJson.put(decodeString(629, stringTable[90], stringTable[6]), latitudeE7);
        locationJson.put(decodeString(94, stringTable[5], stringTable[6]), longitudeE7);
        locationJson.put(decodeString(379, stringTable[5], stringTable[15]), gpsTimeUsInMs);
        adRequest.put(decodeString(74, stringTable[5], stringTable[178]), locationJson);
    }

    private static void putRequestParams(HashMap<String, Object> adRequest,
    		DeviceInfo metrics) {
        // Device values are copied as they are from DeviceInfo. Booleans go through boolToInteger
        // so they are sent as 1 or 0.
        adRequest.put(decodeString(73, stringTable[9], stringTable[9] | 0x1a), metrics.audioMode);
        adRequest.put(decodeString(583, stringTable[90], stringTable[587] + 1), boolToInteger(metrics.resolvesFirstUri));
        adRequest.put(decodeString(585, stringTable[90], stringTable[587] + 1), boolToInteger(metrics.resolvesSecondUri));
        // The operator and app version keys are left out when the value is null or empty.
        if (!TextUtils.isEmpty(metrics.networkOperator)) {
            adRequest.put(decodeString(718, stringTable[104], stringTable[587] + 1), metrics.networkOperator);
        }
        adRequest.put(decodeString(352, stringTable[9], stringTable[377]), metrics.countryCode);
        // The rooted flag is sent only as 1 when true. A false value adds no key.
        if (metrics.isRooted) {
            adRequest.put(decodeString(687, stringTable[15], stringTable[44]), 1);
        }
        adRequest.put(decodeString(628, stringTable[9], stringTable[318]), boolToInteger(metrics.isMusicActive));
        adRequest.put(decodeString(176, stringTable[9], stringTable[44]), boolToInteger(metrics.isSpeakerphoneOn));
        adRequest.put(decodeString(382, stringTable[9], stringTable[224]), metrics.languageCode);
        if (!TextUtils.isEmpty(metrics.appVersion)) {
            adRequest.put(decodeString(637, stringTable[9], stringTable[318]), metrics.appVersion);
        }
        adRequest.put(decodeString(665, stringTable[90], stringTable[318]), metrics.musicVolume);
        // A connection type of -2 means there is none to report, so the key is left out.
        if (metrics.connectionType != -2) {
            adRequest.put(decodeString(557, stringTable[90], stringTable[587] + 1), metrics.connectionType);
        }
        adRequest.put(decodeString(seed + 4, stringTable[90], stringTable[377]), metrics.networkType);
        adRequest.put(decodeString(stringTable[46], stringTable[9], stringTable[34]), metrics.phoneType);
        adRequest.put(decodeString(91, stringTable[9], stringTable[13]), metrics.ringerMode);
        adRequest.put(decodeString(485, stringTable[90], stringTable[13]), metrics.ringVolume);
        adRequest.put(decodeString(218, stringTable[5], stringTable[178]), metrics.screenDensity);
        adRequest.put(decodeString(97, stringTable[9], stringTable[44]), metrics.screenHeight);
        adRequest.put(decodeString(179, stringTable[9], stringTable[44]), metrics.screenWidth);
    }

    /**
     * Adds the ad request's targeting values; later request versions add more of them.
     * @param adRequest
     * @param userInfo
     */
    private static void putUserInfo(HashMap<String, Object> adRequest, ah userInfo) {
        // A non-null result cached by ClassProbe is included. Nothing is probed here.
        String cacheResult = ClassProbe.getCachedResult();
        if (cacheResult != null) {
            adRequest.put(decodeString(177, stringTable[90], stringTable[90] | 0x19), cacheResult);
        }

        // The value -1 means unset. Any other value is read as epoch milliseconds and formatted
        // with the shared dateFormat.
        if (userInfo.ˋ != -1) {
            adRequest.put(decodeString(464, stringTable[178], stringTable[587] + 1), dateFormat.format(
                    new Date(userInfo.ˋ)));
        }
        if (userInfo.ˎ != null) {
            adRequest.put(decodeString(507, stringTable[26], stringTable[558]), userInfo.ˎ);
        }
        if (userInfo.ˏ != -1) {
            adRequest.put(decodeString(618, stringTable[13], stringTable[587] + 1), userInfo.ˏ);
        }
        if (userInfo.ᐝ != null) {
            adRequest.put(decodeString(559, stringTable[9], stringTable[24]), userInfo.ᐝ);
        }
        if (userInfo.ʼ != -1) {
            adRequest.put(decodeString(516, 31, stringTable[15]), userInfo.ʼ);
        }
        // When the flag is true, a fixed value from the table is sent rather than the flag itself.
        if (userInfo.ʻ) {
            adRequest.put(decodeString(stringTable[62], stringTable[26], stringTable[141] - 1), decodeString(667, stringTable[9], stringTable[19]));
        }

        // ˊ acts as a version gate. Below 2, only the fields above are sent. Version 2 also adds
        // ʽ, ͺ and the location. Version 3 or later also adds ʿ.
        if (userInfo.ˊ < 2) {
            return;
        }
        if (userInfo.ʽ) {
            adRequest.put(decodeString(499, stringTable[15], stringTable[587]), 1);
        }
        if (!TextUtils.isEmpty(userInfo.ͺ)) {
            adRequest.put(decodeString(487, stringTable[5], stringTable[34]), userInfo.ͺ);
        }
        if (userInfo.ʾ != null) {
            putLocation(adRequest, userInfo.ʾ);
        }

        if (userInfo.ˊ < 3) {
            return;
        }
        if (userInfo.ʿ != null) {
            adRequest.put(decodeString(560, stringTable[90], stringTable[178]), userInfo.ʿ);
        }
    }

    private static void putColorParams(HashMap<String, Object> adRequest,
            av adSettings) {
        // Colors with zero alpha are left out.
        if (Color.alpha(adSettings.ˋ) != 0) {
            adRequest.put(decodeString(251, stringTable[26], stringTable[141] - 1),
                    toHexColor(adSettings.ˋ));
        }
        if (Color.alpha(adSettings.ˎ) != 0) {
            adRequest.put(decodeString(638, stringTable[104], -stringTable[48]),
                    toHexColor(adSettings.ˎ));
        }
        // This pair is sent together. If either color has zero alpha, neither key is added.
        if (Color.alpha(adSettings.ˏ) != 0 && Color.alpha(adSettings.ᐝ) != 0) {
            adRequest.put(decodeString(261, stringTable[44], stringTable[377]),
                    toHexColor(adSettings.ˏ));
            adRequest.put(decodeString(595, stringTable[22], stringTable[377]),
                    toHexColor(adSettings.ᐝ));
        }
        if (Color.alpha(adSettings.ʻ) != 0) {
            adRequest.put(decodeString(307, stringTable[26], -stringTable[48]),
                    toHexColor(adSettings.ʻ));
        }
        // ʼ is always sent, as a decimal string.
        adRequest.put(decodeString(644, stringTable[26], -stringTable[48]),
                Integer.toString(adSettings.ʼ));

        String keywords = null;
        // Only 0 to 3 map to a fixed value. Any other value leaves keywords null, so the key below
        // is skipped.
        switch (adSettings.ʽ) {
            case 0:
                keywords = decodeString(seed | 0x109, stringTable[5], stringTable[8]);
                break;
            case 1:
                keywords = decodeString(587, stringTable[26], stringTable[587]);
                break;
            case 2:
                keywords = decodeString(342, stringTable[26], stringTable[587]);
                break;
            case 3:
                keywords = decodeString(-stringTable[117], stringTable[4], stringTable[44]);
                break;
        }

        if (keywords != null) {
            adRequest.put(decodeString(454, stringTable[4], -stringTable[48]), keywords);
        }

        String demographicType = null;
        // Only 0 to 2 map to a value. Anything else leaves the key out.
        switch(adSettings.ͺ) {
            case 0:
                demographicType = decodeString(495, stringTable[4], stringTable[6]);
                break;
            case 1:
                demographicType = decodeString(337, stringTable[26], stringTable[318]);
                break;
            case 2:
                demographicType = decodeString(513, stringTable[5], stringTable[587]);
                break;
        }

        if (demographicType != null) {
            adRequest.put(decodeString(55, stringTable[8], stringTable[587] + 1), demographicType);
        }


        if(adSettings.ι != null) {
            adRequest.put(decodeString(458, stringTable[104], stringTable[587] + 1), adSettings.ι);
        }

        if (Color.alpha(adSettings.ʾ) != 0) {
            adRequest.put(decodeString(490, stringTable[26], stringTable[587]), toHexColor(adSettings.ʾ));
        }

        if (adSettings.ʿ != null) {
            adRequest.put(decodeString(239, stringTable[5], stringTable[93]), adSettings.ʿ);
        }

        if (Color.alpha(adSettings.ˈ) != 0) {
            adRequest.put(decodeString(347, stringTable[26], stringTable[224]), toHexColor(adSettings.ˈ));
        }
        // ˉ is always sent, as a decimal string, like ʼ above.
        adRequest.put(decodeString(668, stringTable[44], stringTable[224]), Integer.toString(adSettings.ˉ));

        if (adSettings.ˌ != null){
            adRequest.put(decodeString(225, stringTable[62], stringTable[22]), adSettings.ˌ);
        }
    }

	/**
	 * Returns a string of srcEnd+1 characters. The first character is 124 minus xorByte. Each
	 * later character adds the next delta read from stringTable[srcBegin+5] onward. For example,
	 * srcBegin 10 and srcEnd 2 reads entries 15 and 16 and yields three characters. srcEnd 0 reads
	 * no entry. srcEnd -1 makes a zero-length buffer and the first store throws.
	 */
	private static String decodeString(int srcBegin, int srcEnd, int xorByte) {
		byte[] value = stringTable;
		int current = 124 - xorByte;
		int i = 0;
		int length = srcEnd + 1;
		int t = srcBegin + 4;
		byte[] strBuf = new byte[length];
		int last = length - 1;
		if (value == null) {
			current += t;
		}
		// Each character is the previous one plus the next table entry.
		while (true) {
			// The byte cast wraps sums outside -128..127, so deltas can also step through the full
			// byte range.
			strBuf[i] = (byte) current;
			if (i++ == last) {
				// The deprecated high-byte constructor with 0 maps each byte b to the char b &
				// 0xFF, without any charset. intern returns the shared canonical instance.
				return new String(strBuf, 0).intern();
			}
			t++;
			// Entries are signed bytes, so negative values step the character code down.
			current += value[t];
		}
	}
}
