package com.norritro.agent;

import android.os.Build;

/**
 * Class used for checking the Android device's SDK version.
 */
public final class SdkVersions {

    /**
     * True when the device API level is i or higher, inclusive.
     */
    private static boolean isSdkAtLeast(int i) {
        if (Build.VERSION.SDK_INT >= i) {
            return true;
        }
        return false;
    }

    /**
     * Checks if the device is running SDK_INT 11 (Android 3.0) or above.
     */
    public static boolean isHoneycomb() {
        return isSdkAtLeast(11);
    }

    /**
     * True on API level 14 and later.
     */
    public static boolean isIceCreamSandwich() {
        return isSdkAtLeast(14);
    }

    /**
     * True on API level 16 and later.
     */
    public static boolean isJellyBean() {
        return isSdkAtLeast(16);
    }

    /**
     * True on API level 18 (Jelly Bean MR2) and earlier.
     */
    public static boolean isJellyBeanOrEarlier() {
        return !isSdkAtLeast(19);
    }

    /**
     * True on API level 12 and later.
     */
    public static boolean isHoneycombMr1() {
        return isSdkAtLeast(12);
    }

    /**
     * True on API level 13 and later.
     */
    public static boolean isHoneycombMr2() {
        return isSdkAtLeast(13);
    }

    /**
     * True on API level 17 and later.
     */
    public static boolean isJellyBeanMr1() {
        return isSdkAtLeast(17);
    }

    /**
     * True on API level 18 (Jelly Bean MR2) and later.
     */
    public static boolean isJellyBeanMr2OrLater() {
        return isSdkAtLeast(18);
    }

    /**
     * True on API level 21 (Lollipop) and later.
     */
    public static boolean isLollipopOrLater() {
        return isSdkAtLeast(21);
    }
}
