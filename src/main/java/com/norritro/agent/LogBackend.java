/*
 * Logging target behind AppLogger2: a level setter plus one method per severity, with optional
 * throwables for debug and info.
 */
package com.norritro.agent;

interface LogBackend {
    void setLevel(final int level);

    void debug(final String message);

    void debug(final String message, final Throwable th);

    void info(final String message);

    void info(final String message, final Throwable th);

    void warning(final String message);

    void error(final String message);

    void verbose(final String message);
}
