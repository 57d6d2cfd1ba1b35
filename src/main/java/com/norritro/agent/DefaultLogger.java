package com.norritro.agent;

import android.util.Log;

/**
 * Logger2 over android.util.Log: messages at or above the level go out, forced ones always.
 */
public class DefaultLogger implements Logger2 {
    private final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }

    public DefaultLogger() {
        this(Log.INFO);
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        return this.level <= level;
    }

    @Override
    public void debug(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    @Override
    public void verbose(String tag, String message) {
        log(Log.VERBOSE, tag, message);
    }

    @Override
    public void verbose(String tag, String message, Throwable error) {
        if (isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, message, error);
        }
    }

    @Override
    public void info(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        log(Log.WARN, tag, message);
    }

    @Override
    public void error(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable error) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, error);
        }
    }

    @Override
    public void log(int priority, String tag, String message) {
        log(priority, tag, message, false);
    }

    @Override
    public void log(int priority, String tag, String message, boolean force) {
        if (force || isLoggable(tag, priority)) {
            Log.println(priority, tag, message);
        }
    }
}
