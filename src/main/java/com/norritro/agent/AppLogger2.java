/*
 * Static front for logging. Every call forwards to a single LogBackend created in the static
 * initializer. setLevel also records the level locally, so getLevel can report it without asking
 * the backend.
 */
package com.norritro.agent;

final class AppLogger2 {
    /**
     * Mirrors the last value passed to setLevel and reads 0 until setLevel is first called.
     */
    static int level;
    static LogBackend backend;

    static {
        AppLogger2.backend = new Logger();
    }

    AppLogger2() {
        super();
    }

    public static int getLevel() {
        return AppLogger2.level;
    }

    public static void setLevel(final int level) {
        AppLogger2.level = level;
        AppLogger2.backend.setLevel(level);
    }

    public static void debug(final String message) {
        AppLogger2.backend.debug(message);
    }

    public static void debug(final String message, final Throwable th) {
        AppLogger2.backend.debug(message, th);
    }

    public static void info(final String message) {
        AppLogger2.backend.info(message);
    }

    public static void info(final String message, final Throwable th) {
        AppLogger2.backend.info(message, th);
    }

    public static void warning(final String message) {
        AppLogger2.backend.warning(message);
    }

    public static void error(final String message) {
        AppLogger2.backend.error(message);
    }

    public static void verbose(final String message) {
        AppLogger2.backend.verbose(message);
    }
}
