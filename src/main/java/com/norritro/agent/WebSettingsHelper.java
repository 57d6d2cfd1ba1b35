/*
 * Applies WebViewHelper's shared WebView settings and also lets media play without a user gesture;
 * getUserAgent returns the platform's default WebView user agent.
 */
package com.norritro.agent;

import android.content.Context;
import android.webkit.WebSettings;

public final class WebSettingsHelper {
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static void configure(Context context, WebSettings webSettings) {
        WebViewHelper.configureSettings(context, webSettings);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
    }
}
