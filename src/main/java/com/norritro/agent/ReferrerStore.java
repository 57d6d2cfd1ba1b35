/*
 * Keeps referrer strings in SharedPreferences and in memory, and extracts single query parameters
 * from them. storeReferrer saves a referrer under a fixed preferences file and key. cacheParam
 * then also files it under the value of one of its own query parameters. readParam loads the saved
 * referrer once into cachedReferrer, and getStoredParam reads referrers filed per key; both pass
 * the result to extractParam. File, key and prefix names all come from decodeString.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

class ReferrerStore {
    /**
     * Loaded once by readParam and replaced by setCachedReferrer; once non-null it is never reread
     * from preferences.
     */
    private static String cachedReferrer;
    /**
     * Maps a key to its raw referrer. An empty string is stored when preferences had nothing, so
     * later lookups for that key skip SharedPreferences.
     */
    static Map<String, String> cache;
    private static final byte[] encodedData = new byte[] {103, -21, 11, -27, 12, -8, -15, 9, 4, 4, 0, -20, 10, -1, -14, 18, -14, 0, -2, 12, -1, -14, 12, 12, -8, -15, 3, 8, -4, -7, 7, -13, 18, -14,0, -2, 12, -1, -14, 12, 0, 11, -1, -5, -55, -12, -1, 56, 6, 3, 0, -7, -14, 11, -9, -55, 15, -14, 0, -2, 12, -1, -14, 12, 11, -2, 7};
    private static int seedValue;

    static {
        seedValue = 105;
        ReferrerStore.cache = new HashMap();
    }

    ReferrerStore() {
        super();
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        // Output length and first byte come from the arguments. Each further byte adds the next
        // table entry plus one to the previous byte, and the result is interned.
        int length = 4 + lengthSeed;
        int index = 64 - indexSeed;
        int value = 114 - valueSeed;
        int pos = 0;
        byte[] data = encodedData;
        byte[] out = new byte[length];
        if (data == null) {
            value += index + 1;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            int next = pos + 1;
            if (next == length) {
                return new String(out, 0).intern();
            }
            value += data[index] + 1;
            index++;
            pos = next;
        }
    }

    /**
     * Serves from the in-memory map after the first lookup for each key. A key missing from
     * preferences caches an empty string, which extractParam turns into null when param is null.
     */
    static String getStoredParam(final Context context, final String key, final String param) {
        String referrer = ReferrerStore.cache.get(key);
        if(referrer == null) {
            SharedPreferences referrers = context.getSharedPreferences(decodeString(0xBF & ReferrerStore.seedValue, encodedData[2], encodedData[56]), 0);
            if(referrers != null) {
                referrer = referrers.getString(key, "");
            }
            else {
                referrer = "";
            }

            ReferrerStore.cache.put(key, referrer);
        }

        return ReferrerStore.extractParam(referrer, param);
    }

    /**
     * With a param, the decoded prefix followed by the referrer is parsed as a Uri, and
     * getQueryParameter returns that parameter's value or null. With no param, an empty referrer
     * gives null and any other referrer is returned whole.
     */
    static String extractParam(final String referrer, final String param) {
        if(param == null) {
            if(referrer.length() <= 0) {
                return null;
            }
        }
        else {
            return Uri.parse(decodeString(23, encodedData[12], -encodedData[31]) + referrer).getQueryParameter(param);
        }

        return referrer;
    }

    /**
     * Order matters: the referrer is saved first, and cacheParam then files it under its own
     * parameter value.
     */
    static void storeReferrer(final Context context, final String referrer) {
        String key = decodeString(60, encodedData[2], encodedData[2] + 6 - 1);
        byte[] data = encodedData;
        PrefsUtil.savePreference(context, key, decodeString(data[30], data[10], data[8]), referrer);
        ReferrerStore.cacheParam(context, referrer);
    }

    /**
     * Lets a caller set the referrer without touching preferences; readParam then uses this value
     * directly.
     */
    static void setCachedReferrer(final String referrer) {
        synchronized(ReferrerStore.class) {
            ReferrerStore.cachedReferrer = referrer;
        }
    }

    /**
     * Checks twice: once without the lock for the common case, and again inside it so only one
     * thread reads preferences. A missing preference stores an empty string, which is non-null and
     * is therefore never reloaded.
     */
    static String readParam(final Context context, final String param) {
        if(ReferrerStore.cachedReferrer == null) {
            synchronized(ReferrerStore.class) {
                if(ReferrerStore.cachedReferrer == null) {
                    String prefsName = decodeString(60, encodedData[2], encodedData[2] + 6 - 1);
                    SharedPreferences referrers = context.getSharedPreferences(prefsName, 0);
                    if(referrers != null) {
                        ReferrerStore.cachedReferrer = referrers.getString(decodeString(encodedData[30], encodedData[10], encodedData[8]), "");
                    }
                    else {
                        ReferrerStore.cachedReferrer = "";
                    }
                }
            }
        }

        return ReferrerStore.extractParam(ReferrerStore.cachedReferrer, param);
    }

    /**
     * Only a present, non-empty parameter value is used as a key. The referrer is then put in the
     * in-memory map and written to the same per-key preferences file that getStoredParam reads,
     * since both use identical decodeString arguments.
     */
    static void cacheParam(final Context context, final String referrer) {
        int hasParam = 1;
        int minLength = 0;
        String paramName = decodeString(encodedData[10], encodedData[56], encodedData[10]);
        String param = ReferrerStore.extractParam(referrer, paramName);
        if(param != null) {
            if(param.length() <= minLength) {
                hasParam = 0;
            }

            if(hasParam != 0) {
                ReferrerStore.cache.put(param, referrer);
                PrefsUtil.savePreference(context, decodeString((seedValue & 0xBF), encodedData[2], encodedData[56]), param, referrer);
            }
        }
    }
}
