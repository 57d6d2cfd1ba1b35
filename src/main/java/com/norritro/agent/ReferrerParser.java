package com.norritro.agent;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Small conversions for hit parameters and install referrers.
 */
final class ReferrerParser {
    private ReferrerParser() {
    }

    static String booleanToString(boolean value) {
        return value ? "1" : "0";
    }

    /** "true", "yes" and "1" are true, "false", "no" and "0" false, anything else the default. */
    static boolean isTruthy(String value, boolean defaultValue) {
        if (value != null) {
            String lower = value.toLowerCase(Locale.US);
            if (lower.equals("true") || lower.equals("yes") || lower.equals("1")) {
                return true;
            }
            if (lower.equals("false") || lower.equals("no") || lower.equals("0")) {
                return false;
            }
        }
        return defaultValue;
    }

    /** A language tag such as "en-us"; null for no locale or language. */
    static String localeToTag(Locale locale) {
        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            return null;
        }
        String tag = locale.getLanguage().toLowerCase(Locale.US);
        if (!TextUtils.isEmpty(locale.getCountry())) {
            tag += "-" + locale.getCountry().toLowerCase(Locale.US);
        }
        return tag;
    }

    static double parseDoubleOrDefault(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Splits "a=1&b=2" into its pairs; a name without '=' maps to null. */
    static Map<String, String> parseParams(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(parts[0], parts.length > 1 ? parts[1] : null);
        }
        return params;
    }

    /** Puts the value unless it is null or the key already has one. */
    static void putIfAbsent(Map<String, String> params, String key, String value) {
        if (value != null && !params.containsKey(key)) {
            params.put(key, value);
        }
    }

    /** The query part of a referrer, URL-decoded when it is encoded; null for an empty one. */
    static String buildCampaignString(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return null;
        }
        String query = referrer.contains("?") ? referrer.substring(referrer.indexOf('?') + 1) : referrer;
        return query.contains("%") ? Uri.decode(query) : query;
    }
}
