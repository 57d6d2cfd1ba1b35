package com.norritro.agent;

import android.os.Build;

/**
 * The platform string sent with analytics uploads.
 */
final class Platforms {
    private Platforms() {
    }

    static String getPlatform() {
        return "android/" + Build.VERSION.RELEASE;
    }
}
