/*
 * Static logging facade that forwards messages to the Logger3 listener of the AnalyticsManager
 * instance. Messages are dropped silently when either of them is missing. The manager is looked up
 * lazily and cached once found, but the listener is fetched again on every call.
 */
package com.norritro.agent;

public class AgentLog {
  private static AnalyticsManager logger;
  
  public static void logDebug(String message) {
    Logger3 logger = getLogger();
    if (logger != null) {
      logger.logWarn(message);
    }
  }

  /**
   * Reports true only when a listener exists and its level is 0.
   */
  public static boolean isDebugEnabled() {
    if (getLogger() != null) {
      return 0 == getLogger().getLevel();
    } else {
      return false;
    }
  }

  private static Logger3 getLogger() {
    if (logger == null) {
      logger = AnalyticsManager.getInstance();
    }

    if (logger != null) {
      return logger.getListener();
    }
    return null;
  }

  public static void logInfo(String message) {
    Logger3 logger = getLogger();
    if (logger != null) {
      logger.logDebug(message);
    }
  }

  public static void logWarning(String message) {
    Logger3 logger = getLogger();
    if (logger != null) {
      logger.log(message);
    }
  }

  public static void logError(String message) {
    Logger3 logger = getLogger();
    if (logger != null) {
      logger.logInfo(message);
    }
  }
}
