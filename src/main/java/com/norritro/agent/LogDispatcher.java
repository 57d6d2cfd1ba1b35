package com.norritro.agent;

import android.util.Log;

/**
 * The app's static logging facade over android.util.Log. Calls without a tag use TAG; the
 * logCaller* calls prefix the message with the class and method that called them.
 */
public final class LogDispatcher {
    static final String TAG = "Agent";

    private LogDispatcher() {
    }

    /** The frame of the code that called into this facade. */
    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement element : trace) {
            if (!element.getClassName().equals(LogDispatcher.class.getName())) {
                return element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }

    public static void logCallerWarning(String message) {
        Log.w(TAG, caller() + " " + message);
    }

    public static void logCallerVerbose(String message) {
        Log.v(TAG, caller() + " " + message);
    }

    public static void traceCaller(String message) {
        Log.d(TAG, caller() + " " + message);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, caller() + " " + e, e);
    }

    public static void logStackTrace() {
        Log.d(TAG, caller(), new Throwable());
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }
}
