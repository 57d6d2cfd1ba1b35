package com.norritro.agent;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Chrome client that passes
 * {@link android.webkit.WebChromeClient#onShowCustomView(android.view.View, int,
 * android.webkit.WebChromeClient.CustomViewCallback)} on to the custom view handling of
 * {@link AdWebChromeClient}, together with the requested orientation.
 */
public final class FullscreenChromeClient extends AdWebChromeClient {

    public FullscreenChromeClient(final AdWebView adWebView) {
        super(adWebView);
    }

    @Override
    public void onShowCustomView(final View view, final int requestedOrientation, final WebChromeClient.CustomViewCallback callback) {
        // The requested orientation is passed on unchanged, together with the view and the
        // callback. This overload is deprecated on the platform but is still called on older API
        // levels.
        showCustomView(view, requestedOrientation, callback);
    }
}
