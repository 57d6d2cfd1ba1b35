/*
 * Static helpers that set up WebView storage, caching and zoom, and wrap WebView pause and resume,
 * the window hardware-acceleration flag and view layer types. configureSettings puts the app cache
 * in the app's cache directory and the database path at a file whose name is decoded at run time
 * from ENCODED. The other methods each make one platform call.
 */
package com.norritro.agent;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class WebViewHelper {
    private static final byte[] ENCODED = {117, 4, 88, 67, 18, 4, -57, 63, 14, 6, -2, 11, -1, -49, 57, 19, -4, 20, 3, 0, 1, -48, 63, 12, 12, -63, 57, 9, 21, -63, 60, 4};
    private static int seed = 162;

    // Decodes a string from the encoded table.
    private static String decode(int lengthOffset, int start, int indexOffset) {
        int index = 4 - indexOffset * 4;
        byte[] table = ENCODED;
        int value = start * 4 + 99;
        int pos = -1;
        // The result has lengthOffset * 3 + 29 bytes, starting at start * 4 + 99; each later byte
        // is the previous one plus the table byte read from 4 - indexOffset * 4 onward, minus 6.
        int length = lengthOffset * 3 + 29;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            int previousIndex = index;
            index++;
            value = previousIndex + value - 6;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte b = table[index];
            index++;
            value = value + b - 6;
        }
    }

    public static void configureSettings(Context context, WebSettings webSettings) {
        webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        webSettings.setAppCacheMaxSize(0);
        webSettings.setAppCacheEnabled(true);
        byte b = ENCODED[19];
        // getDatabasePath resolves the decoded name inside the app's databases directory, and only
        // its absolute path is passed on.
        webSettings.setDatabasePath(context.getDatabasePath(decode(b, b, b).intern()).getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Pinch zoom stays available through the built-in controls while the on-screen zoom
        // buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
    }

    public static void enableWindowHardwareAcceleration(Window window) {
        // 16777216 is WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, passed as both value
        // and mask so that only this bit changes.
        window.setFlags(16777216, 16777216);
    }

    public static void pauseWebView(WebView webView) {
        webView.onPause();
    }

    public static void setSoftwareLayer(View view) {
        // Layer type 1 is View.LAYER_TYPE_SOFTWARE; a null paint means the default paint.
        view.setLayerType(1, null);
    }

    public static void clearLayerType(View view) {
        // Layer type 0 is View.LAYER_TYPE_NONE, which removes a layer set by setSoftwareLayer.
        view.setLayerType(0, null);
    }

    public static void resumeWebView(WebView webView) {
        webView.onResume();
    }
}
