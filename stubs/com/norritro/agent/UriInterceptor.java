// Stand-in for the ad SDK's click-signal collector (not the real SDK): adds the device's screen
// signals to clicked ad links and to ad requests.
package com.norritro.agent;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

public final class UriInterceptor {

    public UriInterceptor getProvider() {
        return this;
    }

    /** The screen's size and density, as the signals of a request. */
    public String getSignals(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.density;
    }

    /** True for the web links whose clicks carry signals. */
    public boolean shouldIntercept(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** The link with the signals added. */
    public Uri intercept(Uri uri, Context context) throws InterceptException {
        if (uri.isOpaque()) {
            throw new InterceptException("Not a hierarchical URI: " + uri);
        }
        return uri.buildUpon().appendQueryParameter("ms", getSignals(context)).build();
    }
}
