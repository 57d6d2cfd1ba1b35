package com.norritro.agent;

/**
 * Builds the one-line description of an error.
 */
public interface CrashMessageProvider {
    String buildMessage(String message, Throwable error);
}
