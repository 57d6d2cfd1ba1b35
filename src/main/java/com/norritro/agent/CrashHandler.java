/*
 * Keeps one process-wide handler that catches uncaught exceptions, records log lines in a shared
 * 200-slot ring buffer, and passes each report to a ReporterApi. Each static report method fetches
 * the singleton, sends the title, the error and a snapshot of the buffered logs to the reporter,
 * and then either kills the process or throws the error wrapped in a RuntimeException. setInstance
 * must run before getInstance, getReporter, getLogs or any report call, or those calls throw
 * NullPointerException. On an uncaught exception the handler reports first, then hands off to the
 * thread's registered handler, else to the default handler, else kills the process.
 */
package com.norritro.agent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class CrashHandler implements CrashHandlerApi {
    /**
     * Signed deltas read by decodeString: a string starts from a seed value and adds successive
     * entries, so changing one entry changes every string whose run covers it.
     */
    private static final byte[] encodedBytes = {6, 11, 38, -2, 0, 48, -13, -4, 3, -1, 15, 3, -8, -11, 41, 3, 5, -22, 17, -14, 5, 5, -7, -71, 69, 19, -21, 2, 11, 4, -11, 6, -1, -78, 84, -5, -79, 78, -9, 19, -4, -84, 72, -7, 13, -10, 8, -7, 13, -82, 70, 9, 3, -82, 84, -12, 10, -13, -4, 3, -42, -26, -26, 31, 4, 0, -10, -7, 10, -7, -69, 33, 13, 4, -50, 68, 1, 15, -15, -2, 17, -15, -1, -68, 25, -11, -2, 20, -14, 1, 12, -84, 69, 19, -21, 2, 11, 4, -11, 6, -1, 45, 0, -3, 3, -42, 25, 13, -10, 8, -7, 13, -82, 78, 1, 5, -84, 73, 5, -5, 11, -11, -8, 11, -3, 17, -21, -1, 45, 0, -3, 3, -42, 25, 13, -10, 8, -7, 13, 41, 3, 5, -22, 17, -14, 5, 5, -7, -71, 69, 19, -21, 2, 11, 4, -11, 6, -1, -78, 84, -5, -79, 78, -9, 19, -4, -84, 68, 1, 1, -5, 20, -9, 8, -84, 72, -7, 13, -10, 8, -7, 13, -56, -26, 16, -13, -4, 3, -1, 15, 3, -8, -11};
    /**
     * Seed used to derive decodeString arguments in getInstance and uncaughtException.
     */
    private static int decodeKey = 101;
    /**
     * Ring size: once 200 messages are stored, the 201st overwrites slot 0.
     */
    private static final int LOG_CAPACITY = 200;
    private static CrashHandler instance = null;
    /**
     * Static, so every instance shares one log history; a null slot means that slot has never been
     * written.
     */
    private static String[] logBuffer = new String[LOG_CAPACITY];
    /**
     * Next slot to write; appendLog wraps it, so it stays in 0..199.
     */
    private static int logIndex = 0;
    private static final String TAG = "ErrorHandler";
    /**
     * Fallback used by uncaughtException when the failing thread has no entry in threadHandlers;
     * null until setDefaultHandler is called.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private ReporterApi reporter;
    /**
     * Keyed by the thread that called setThreadHandler, not by the thread that fails.
     */
    private Map<Thread, Thread.UncaughtExceptionHandler> threadHandlers;

    protected CrashHandler(ReporterApi reporter) {
        this.reporter = reporter;
        this.threadHandlers = new HashMap();
        this.defaultHandler = null;
    }

    /**
     * No check is made; passing null makes later getInstance calls throw.
     */
    public static void setInstance(CrashHandler instance2) {
        instance = instance2;
    }

    public static ReporterApi getReporter() {
        return getInstance().reporter;
    }

    /**
     * The static synchronized method and the inner block lock the same class monitor, so the inner
     * lock is reentrant and adds no further exclusion.
     */
    public static synchronized CrashHandler getInstance() {
        CrashHandler crashHandler;
        synchronized (CrashHandler.class) {
            if (instance == null) {
                int i = decodeKey;
                int ma = decodeKey;
                throw new NullPointerException(decodeString(i & 0xbf, ma - 4, -encodedBytes[61]));
            }
            crashHandler = instance;
        }
        return crashHandler;
    }

    /**
     * The stored line is tag, then a fixed separator from decodeString, then message; a null tag
     * becomes the text "null" through String.valueOf.
     */
    public static synchronized void logTagged(String tag, String message) {
        int i = -encodedBytes[61];
        appendLog(new StringBuilder(String.valueOf(tag)).append(decodeString(i, i | 32, encodedBytes[4])).append(message).toString());
    }

    public static synchronized void recordLog(String message) {
        synchronized (CrashHandler.class) {
            appendLog(message);
        }
    }

    /**
     * Callers must hold the class lock, and both callers shown are static synchronized. The
     * message goes to LogDispatcher before the null check, so a null message reaches the
     * dispatcher and is then rejected. Example: with logIndex 199, the message goes to slot 199
     * and logIndex becomes 200 % 200 = 0.
     */
    private static void appendLog(String message) {
        byte b = encodedBytes[71];
        LogDispatcher.info(decodeString(b + 1, encodedBytes[76], encodedBytes[46]), message);
        if (message == null) {
            throw new IllegalArgumentException(decodeString(66, 180, encodedBytes[46]));
        }
        logBuffer[logIndex] = message;
        logIndex++;
        logIndex %= LOG_CAPACITY;
    }

    /**
     * The buffer is static, but getInstance still runs first, so this throws NullPointerException
     * when no instance is set.
     */
    public static synchronized String[] getLogs() {
        String[] readLogLines;
        synchronized (CrashHandler.class) {
            readLogLines = getInstance().readLogLines();
        }
        return readLogLines;
    }

    /**
     * Returns lines oldest first. With nothing written (logIndex 0 and slot 199 null) it returns
     * an empty array. Example with 3 messages: logIndex is 3 and slots 3..199 are null, so the
     * skip loop wraps to 0 and the copy takes slots 0, 1 and 2. With a full buffer and logIndex 5,
     * slot 5 holds the oldest line, so it copies 5..199 and then 0..4.
     */
    private String[] readLogLines() {
        ArrayList<String> lines = new ArrayList<>();
        int startIndex = logIndex;
        if (startIndex > 0 || logBuffer[LOG_CAPACITY - 1] != null) {
            while (logBuffer[startIndex] == null) {
                startIndex++;
                startIndex %= LOG_CAPACITY;
            }
            do {
                lines.add(logBuffer[startIndex]);
                startIndex++;
                startIndex %= LOG_CAPACITY;
            } while (startIndex != logIndex);
        }
        return (String[]) lines.toArray(new String[0]);
    }

    public static void reportException(String title, Throwable error) {
        reportExceptionWithFlag(title, error, true);
    }

    public static void reportThrowable(Throwable error) {
        reportThrowableWithFlag(error, true);
    }

    public static void reportMessage(String message) {
        reportMessageWithFlag(message, true);
    }

    /**
     * The message is wrapped in a new RuntimeException so the reporter gets a stack trace that
     * starts here.
     */
    public static void reportMessageWithFlag(String message, boolean terminate) {
        reportExceptionWithFlag(message, new RuntimeException(message), terminate);
    }

    /**
     * When terminate is false, the call ends by throwing a RuntimeException whose cause is error,
     * after the report has been forwarded.
     */
    public static void reportExceptionWithFlag(String title, Throwable error, boolean terminate) {
        getInstance().forwardReport(title, error, getLogs());
        if (terminate) {
            killProcess();
        } else {
            rethrowUnchecked(error);
        }
    }

    public static void reportThrowableWithFlag(Throwable error, boolean terminate) {
        reportThrowableFull(error, terminate, true);
    }

    /**
     * The title is empty. terminate true kills the process; terminate false with rethrow false
     * throws the wrapped error; terminate false with rethrow true returns normally.
     */
    public static void reportThrowableFull(Throwable error, boolean terminate, boolean rethrow) {
        getInstance().forwardReport("", error, getLogs());
        if (terminate) {
            killProcess();
        } else if (!rethrow) {
            rethrowUnchecked(error);
        }
    }

    /**
     * Wrapping lets any Throwable, including checked ones, leave without a throws clause; the
     * wrapper's own stack trace points here.
     */
    private static void rethrowUnchecked(Throwable error) {
        RuntimeException cause = new RuntimeException();
        cause.initCause(error);
        throw cause;
    }

    private static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override // com.norritro.agent.ResultCallback
    public void onResult(int result) {
        byte b = encodedBytes[5];
        String str = new StringBuilder(decodeString(b, b | 11, encodedBytes[87])).append(Thread.currentThread().toString()).append(decodeString(encodedBytes[4], encodedBytes[4], encodedBytes[4])).append(Long.toString(Thread.currentThread().getId())).toString();
        forwardReport(str, new RuntimeException(str), getLogs());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            forwardReport(decodeString(53, 80, encodedBytes[184]), error, getLogs());
            Thread.UncaughtExceptionHandler handler = this.threadHandlers.get(thread);
            if (handler != null) {
                LogDispatcher.verbose(decodeString(decodeKey & 0xbf, 124, encodedBytes[56]), new StringBuilder(decodeString(encodedBytes[2], encodedBytes[56], encodedBytes[56] | 37)).append(handler.getClass().getName()).toString());
                invokeHandler(handler, thread, error);
            } else if (this.defaultHandler != null) {
                LogDispatcher.verbose(decodeString(decodeKey & 0xbf, 124, encodedBytes[56]), new StringBuilder(decodeString(encodedBytes[2], 135, encodedBytes[101] - 1)).append(this.defaultHandler.getClass().getName()).toString());
                invokeHandler(this.defaultHandler, thread, error);
            } else {
                killProcess();
            }
        } catch (ThreadDeath e) {
            throw e;
        } catch (Exception e2) {
            reportThrowableWithFlag(e2, true);
        }
    }

    private void invokeHandler(Thread.UncaughtExceptionHandler handler, Thread thread, Throwable error) {
        try {
            handler.uncaughtException(thread, error);
        } catch (ThreadDeath e) {
            throw e;
        }
    }

    @Override
    public void setThreadHandler(Thread.UncaughtExceptionHandler handler) {
        if (handler == null) {
            this.threadHandlers.remove(Thread.currentThread());
        } else {
            this.threadHandlers.put(Thread.currentThread(), handler);
        }
    }

    @Override
    public Thread.UncaughtExceptionHandler getThreadHandler() {
        return this.threadHandlers.get(Thread.currentThread());
    }

    @Override
    public void setDefaultHandler(Thread.UncaughtExceptionHandler handler) {
        this.defaultHandler = handler;
    }

    @Override
    public Thread.UncaughtExceptionHandler getDefaultHandler() {
        return this.defaultHandler;
    }

    /**
     * All reports in this class pass through this method, so a subclass can override it to alter
     * or intercept every report.
     */
    public void forwardReport(String title, Throwable error, String[] logs) {
        this.reporter.sendReport(title, error, logs);
    }

    /**
     * Reads the instance field directly rather than through getInstance, so calling this before
     * setInstance installs null on both the global default and the current thread.
     */
    public static void installHandler() {
        Thread.setDefaultUncaughtExceptionHandler(instance);
        Thread.currentThread().setUncaughtExceptionHandler(instance);
    }

    /**
     * Clears both slots whether or not they currently hold this instance.
     */
    public static void uninstallHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }

    @Override // com.norritro.agent.CrashHandlerApi
    public void logException(String title, Throwable error) {
        reportException(title, error);
    }

    @Override // com.norritro.agent.CrashHandlerApi
    public void logThrowable(Throwable error) {
        reportThrowable(error);
    }

    @Override // com.norritro.agent.CrashHandlerApi
    public void logMessage(String message) {
        reportMessage(message);
    }

    @Override // com.norritro.agent.CrashHandlerApi
    public void logMessageWithFlag(String message, boolean terminate) {
        reportMessageWithFlag(message, terminate);
    }

    @Override // com.norritro.agent.CrashHandlerApi
    public void logExceptionWithFlag(String title, Throwable error, boolean terminate) {
        reportExceptionWithFlag(title, error, terminate);
    }

    @Override // com.norritro.agent.CrashHandlerApi
    public void logThrowableWithFlag(Throwable error, boolean terminate) {
        reportThrowableWithFlag(error, terminate);
    }

    @Override // com.norritro.agent.CrashHandlerApi
    public void logThrowableFull(Throwable error, boolean terminate, boolean rethrow) {
        reportThrowableFull(error, terminate, rethrow);
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int base, int offset, int count) {
        // Buffer length is count + 2 and the first byte is base + 32; each later byte adds
        // encodedBytes[offset + 4 + k] to the previous one. new String(bytes, 0) gives each byte
        // its own char with a zero high byte, and intern makes equal results share one String.
        int index = offset + 4;
        int value = base + 32;
        int length = count + 2;
        int pos = 0;
        byte[] data = encodedBytes;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = index;
            index++;
            value = previous + value;
        }
        while (true) {
            buffer[pos] = (byte) value;
            if (pos == last) {
                return new String(buffer, 0).intern();
            }
            pos++;
            byte delta = data[index];
            index++;
            value += delta;
        }
    }
}
