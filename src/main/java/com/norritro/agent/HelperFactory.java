/*
 * Chooses the HTTP fetcher by API level: ApacheHttpFetcher below level 8, UrlConnectionFetcher
 * from level 8 on.
 */
package com.norritro.agent;

import android.os.Build;

class HelperFactory {
    public HttpFetcher createHelper() {
        return getSdkInt() < 8 ? new ApacheHttpFetcher() : new UrlConnectionFetcher();
    }

    int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
