package com.norritro.agent;

/**
 * The crash kits' logger, as AgentInitializer.getLogger() hands it out.
 */
public interface Logger2 {
    boolean isLoggable(String tag, int level);

    void debug(String tag, String message);

    void verbose(String tag, String message);

    void verbose(String tag, String message, Throwable error);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void error(String tag, String message, Throwable error);

    void log(int priority, String tag, String message);

    void log(int priority, String tag, String message, boolean force);
}
