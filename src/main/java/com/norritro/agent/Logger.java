package com.norritro.agent;

import android.util.Log;

/**
 * The default LogBackend: writes to android.util.Log, dropping priorities below its level.
 */
class Logger implements LogBackend {
    private static final String TAG = "Agent";
    private int level = Log.WARN;

    @Override
    public void setLevel(final int level) {
        this.level = level;
    }

    private boolean isLoggable(final int priority) {
        return priority >= level;
    }

    @Override
    public void debug(final String message) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void debug(final String message, final Throwable th) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, message, th);
        }
    }

    @Override
    public void info(final String message) {
        if (isLoggable(Log.INFO)) {
            Log.i(TAG, message);
        }
    }

    @Override
    public void info(final String message, final Throwable th) {
        if (isLoggable(Log.INFO)) {
            Log.i(TAG, message, th);
        }
    }

    @Override
    public void warning(final String message) {
        if (isLoggable(Log.WARN)) {
            Log.w(TAG, message);
        }
    }

    @Override
    public void error(final String message) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG, message);
        }
    }

    @Override
    public void verbose(final String message) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(TAG, message);
        }
    }
}
