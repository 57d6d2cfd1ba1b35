package com.norritro.agent;

import android.content.Context;

/**
 * Probes whether a class is present in the app, and keeps the last answer for the next ad request.
 */
final class ClassProbe {
    private static String cachedResult;

    private ClassProbe() {
    }

    /** The last answer, or null before the first probe. */
    static synchronized String getCachedResult() {
        return cachedResult;
    }

    /** "1" when the named class loads in the package's class loader, else "0". */
    static synchronized String resolveMask(Context context, String className, String packageName) {
        String result = "0";
        if (className != null && context.getPackageName().equals(packageName)) {
            try {
                Class.forName(className, false, context.getClassLoader());
                result = "1";
            } catch (ClassNotFoundException e) {
                result = "0";
            }
        }
        cachedResult = result;
        return result;
    }
}
