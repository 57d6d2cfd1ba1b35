package com.norritro.agent;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Holds the last preview URI. Its form is agentpreview://CONTAINER_ID?mode=MODE&value=VALUE, where
 * MODE is a NetworkType in lower case (none when absent) and VALUE the preview value.
 */
final class NetworkMonitor {
    enum NetworkType { NONE, PREVIEW, PREVIEW_DEBUG, BYPASS_CACHE, BYPASS_CACHE_DEBUG }

    static final String SCHEME = "agentpreview";
    private static NetworkMonitor instance;

    private NetworkType type = NetworkType.NONE;
    private String host;
    private String value;

    private NetworkMonitor() {
    }

    static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    /** Takes the URI as the current one when it is a preview URI; else leaves the state alone. */
    synchronized boolean matches(Uri uri) {
        if (uri == null || !SCHEME.equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        String mode = uri.getQueryParameter("mode");
        NetworkType newType;
        try {
            newType = mode == null ? NetworkType.NONE : NetworkType.valueOf(mode.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return false;
        }
        type = newType;
        host = uri.getHost();
        value = uri.getQueryParameter("value");
        return true;
    }

    synchronized NetworkType getType() {
        return type;
    }

    /** The id of the container that the URI names. */
    synchronized String getHost() {
        return host;
    }

    /** The cache key that the bypass modes apply to: the named container's id. */
    synchronized String getActiveKey() {
        return host;
    }

    synchronized String getValue() {
        return value;
    }
}
