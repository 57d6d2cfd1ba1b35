/*
 * Contract that CrashHandler implements: uncaught-exception handling and ResultCallback, plus
 * logging and reporting calls and registration of a per-thread or default handler.
 */
package com.norritro.agent;

public interface CrashHandlerApi extends Thread.UncaughtExceptionHandler, ResultCallback {
    Thread.UncaughtExceptionHandler getDefaultHandler();

    Thread.UncaughtExceptionHandler getThreadHandler();

    void logException(String str, Throwable th);

    void logExceptionWithFlag(String str, Throwable th, boolean z);

    void logMessage(String str);

    void logMessageWithFlag(String str, boolean z);

    void logThrowable(Throwable th);

    void logThrowableFull(Throwable th, boolean z, boolean z2);

    void logThrowableWithFlag(Throwable th, boolean z);

    void setDefaultHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler);

    void setThreadHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler);
}
