package com.norritro.agent;

/**
 * The app part of a provider's crash report: its type, message and time.
 */
class ExceptionInfo {
    final String exceptionType;
    final String message;
    final long time;

    ExceptionInfo(String exceptionType, String message, long time) {
        this.exceptionType = exceptionType;
        this.message = message;
        this.time = time;
    }
}
