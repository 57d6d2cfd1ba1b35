/*
 * Declares a logging contract with one method per severity, exception logging, and an integer
 * level whose LogLevel constants run from DEBUG 0 to ERROR 3.
 */
package com.norritro.agent;

public interface Logger3 {

    class LogLevel {
        public static final int DEBUG = 0;
        public static final int ERROR = 3;
        public static final int INFO = 1;
        public static final int WARN = 2;
    }

    int getLevel();

    void log(String message);

    void logDebug(String message);

    void logException(Exception exception);

    void logInfo(String message);

    void logWarn(String message);

    void setLevel(int level);
}
