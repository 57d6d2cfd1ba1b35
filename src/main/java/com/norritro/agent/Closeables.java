package com.norritro.agent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream, resource and log helpers of the crash kits.
 */
public final class Closeables {
    private static final String TAG = "AgentKits";

    private Closeables() {
    }

    public static void closeQuietly(Closeable closeable, String message) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AgentInitializer.getLogger().verbose(TAG, message, e);
            }
        }
    }

    public static void closeSafely(Closeable closeable, String message) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AgentInitializer.getLogger().error(TAG, message, e);
            }
        }
    }

    public static void copy(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
    }

    public static String readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output, new byte[1024]);
        return output.toString("UTF-8");
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static String getStringResourceValue(Context context, String name) {
        if (context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /** A bool resource of the app by name, or the default when it has none. */
    public static boolean getBooleanResourceValue(Context context, String name, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        int id = context.getResources().getIdentifier(name, "bool", context.getPackageName());
        return id == 0 ? defaultValue : context.getResources().getBoolean(id);
    }

    /** The app's version code, as the reports carry it. */
    public static String getBuildVersion(Context context) {
        try {
            return Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return null;
        }
    }

    /** Logs only in a debuggable app. */
    public static void log(Context context, String message) {
        if (isDebuggable(context)) {
            Log.d(TAG, message);
        }
    }

    public static void log(Context context, String message, Throwable error) {
        if (isDebuggable(context)) {
            Log.e(TAG, message, error);
        }
    }

    public static void showMessage(Context context, String message) {
        log(context, message);
    }

    public static void showMessage(Context context, String message, Throwable error) {
        log(context, message, error);
    }

    private static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
