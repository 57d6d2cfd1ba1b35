package com.norritro.agent;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the ad fetchers: connections, reading, URLs and JSON.
 */
public final class AgentUtils {

    private AgentUtils() {
    }

    /** The URL without its query and fragment; null stays null. */
    public static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /** Sets the timeouts, the redirect policy and the user agent of an ad fetch. */
    public static void configureConnection(Context context, String userAgent, boolean followRedirects,
            HttpURLConnection connection) {
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        connection.setInstanceFollowRedirects(followRedirects);
        connection.setUseCaches(false);
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
    }

    /** Reads the whole stream and closes it. */
    public static String readAll(Reader reader) throws IOException {
        StringBuilder out = new StringBuilder(8192);
        char[] buffer = new char[2048];
        try {
            int count;
            while ((count = reader.read(buffer)) != -1) {
                out.append(buffer, 0, count);
            }
        } finally {
            reader.close();
        }
        return out.toString();
    }

    /** The orientation that a portrait ad asks for. */
    public static int getWebFeatureTier() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** The orientation that a landscape ad asks for. */
    public static int getWebFeatureLevel() {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /** Converts maps, bundles and collections, also nested, into JSON. */
    public static JSONObject mapToJson(Map<String, ?> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            json.put(entry.getKey(), toJson(entry.getValue()));
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private static Object toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            return mapToJson((Map<String, ?>) value);
        }
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                json.put(key, toJson(bundle.get(key)));
            }
            return json;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        return value == null ? JSONObject.NULL : value;
    }

    /** True when the package holds the permission. */
    public static boolean hasPermission(PackageManager packageManager, String packageName, String permission) {
        return packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    /** The URI's query parameters; the first value of a repeated name wins. */
    public static Map<String, String> parseQueryParams(Uri uri) {
        Map<String, String> params = new HashMap<String, String>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
