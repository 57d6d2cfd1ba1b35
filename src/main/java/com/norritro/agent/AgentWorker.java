/*
 * Runs queued background tasks one at a time on a single low-priority thread. getInstance creates
 * the thread once, and the constructor starts it. run waits five seconds and then sets up the
 * reporter, the headers, the access token and a cached payload read from a file. After that it
 * takes tasks from taskQueue until stopped is true. dispatch, flush, clear and start2 add
 * RequestTask, FlushTask2, ResetTask and ReportTask objects to the queue, and those tasks read the
 * shared volatile fields on this thread. Once disabled is set, by a missing token, a failed setup
 * or a task that throws, tasks are still taken from the queue but are dropped without running.
 */
package com.norritro.agent;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

class AgentWorker extends Thread implements DispatchWorker {

    /**
     * Step table for decodeString: each entry, plus one, is added to the previous character to get
     * the next one.
     */
    private static final byte[] lookupBytes = {39, -40, -8, -73, 44, -1, -4, 2, -83, 78, -2, -79, 38, -7, 18, 19, 9, -14, -5, 2, -43, -27, 36, -6, 10, -12, -9, 10, -4, 16, -22, -2, -69, 38, -7, -34, 51, 19, 9, -14, -5, 2, 29, 11, 2, -16, 7, -3, 6, -79, 69, 8, 5, -8, -11, -43, -27, 58, 7, -1, -6, -8, -8, -1, 10, -81, 72, 4, 5, -16, 12, -1, 2, -6, 3, -16, -2, -69, 72, 4, -79, 38, -7, 18, 19, 9, -14, -5, 2, -69, 72, 4, -6, 10, -12, -9, 10, -4, 16, -22, 14, -1, -12, 8, -11, -34, 29, 1, 4, -4, -36, 50, -3, 0, -16, 12, 26, -1, -80, 76, 7, -19, 4, -73, 66, -3, 11, 2, -16, 7, -3, 6, -79, 67, -4, 18, -20, -54, -13, 72, -3, 6, 0, 2, -10, 4, -8, -72, 72, 10, -71, -13, -46, -7, 1, -3, 2, 77, -84, 71, 0, 10, -85, 82, -19, 11, 2, -5, -8, -2, -69, 78, 5, -2, -3, -15, -19, 17, -3, 17, -4, -14, 32, -80, 66, -3, 11, 2, -16, 7, -3, 6, -79, 67, -4, 18, -20, -66, 69, 8, 5, -8, -11, -55, -7, -25, 36, 4, 0, -20, 10, -1, -41, 28, 18, -20, 56, 22, -7, 18, 19, 9, -14, -5, 2, 58, 18, -16, 11, -1, -5, 2, -58, 74, 2, 60, 5, -6, 58, 12, 39, -1, -9, 4, -8, -70, 32, 44, -14, 10, 12, -6, -12, -7, 15, -84, 86, -15, 2, -1, -77, 77, 0, 4, -85, 82, 0, -20, 16, 1, -85, 84, -6, -67, 58, 20, 29, 11, 2, -16, 7, -3, 6, -79, 69, 2, 2, -8, -70, 72, 9, -84, 68, 7, 2, 3, 4, -76, 76, -14, 77, 79, 83, 11, -1, -5, -55, 58, 7, -6, -8, -4, 2, 0, 7, -10, 44, -1, -4, 2, -83, 72, 4, -6, 10, -12, -9, 10, -4, 16, -18, 4, -8, -72, 83, -13, -4, -70, 38, -7, 18, 19, 9, -14, -5, 2, -43, -27, 44, -1, -4, 2, -83, 81, -14, -5, 2, 4, 4, -8, -72, 66, -3, 11, 2, -16, 7, -3, 6, -79, 67, -4, 18, -20, -52, 14, -1, -12, 8, -11, -15, 14, 12, 0, -11, 5, -2, 65, 11, 14, -1, -12, 8, -11, -20, 35, -17, 15, -17, -18, 20, 3, -9, 39, -1, -9, 4, -8, -70, 32, 44, -14, 10, 12, -6, -12, -7, 15, -84, 72, 9, -84, 82, -12, 12, -2, -1, -12, 4, -8, -72, 67, 10, 7, -10, -65, 58, 2, 4, -6};
    /**
     * Combined with constants through | and & to form decodeString arguments.
     */
    private static int lookupSeed = 150;

    /**
     * The application context when a non-null context is given, otherwise null.
     */
    final Context context;
    /**
     * Created once under the lock in getInstance and never replaced.
     */
    private static AgentWorker instance;
    /**
     * Unbounded queue: any thread may add to it, and only run takes from it.
     */
    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Never set back to false here, so after the first failure every later task is thrown away.
     */
    private volatile boolean disabled = false;
    /**
     * run's loop ends only when this is true.
     */
    private volatile boolean stopped = false;
    /**
     * Created in run only if nothing has set it yet; each task reads it when it runs.
     */
    volatile Reporter2 requestHandler;
    /**
     * Read once by run from the payload file; RequestTask merges it into the first request it
     * handles and then sets it to null.
     */
    volatile String savedPayload;
    volatile List<com.google.android.gms.internal.ef> headers;
    volatile String accessToken;


    /**
     * start() is the last step, so context and every field initializer are already set when run
     * begins reading them.
     */
    private AgentWorker(Context context) {
        super(decodeString(218,-lookupBytes[35], lookupBytes[46]));
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }

        this.start();
    }


    // Rolling hash over the characters, from last to first; 1 for an empty string.
    static int stringHash(String str) {
        // Null and empty strings both give 1.
        int h = 1;
        if (!TextUtils.isEmpty(str)) {
            h = 0;
            int i = str.length() - 1;
            while (i >= 0) {
                char c = str.charAt(i);
                // The mask keeps h to 28 bits before it is shifted, so the sum stays below 2^31
                // and the result is never negative. Example with "a" (char 97): 0 + 97 + (97 << 14
                // = 1589248) = 1589345.
                h = (((h << 6) & 268435455) + c) + (c << 14);
                // 266338304 selects bits 21 to 27. In the "a" example 1589345 is below 2^21, so g
                // is 0 and nothing is folded.
                int g = h & 266338304;
                if (g != 0) {
                    // Folds the high bits back into the low bits so that they keep affecting the
                    // hash.
                    h ^= g >> 21;
                }
                --i;
            }
        }
        return h;
    }

    /**
     * The lock makes only the first call build the worker; later calls ignore their context
     * argument.
     */
    static synchronized AgentWorker getInstance(Context context) {
        if (instance == null) {
            instance = new AgentWorker(context);
        }
        return instance;
    }

    // Decodes a string from the lookup table.
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        byte[] table = lookupBytes;
        int[] seeds = new int[]{valueSeed + 37,indexSeed,lengthSeed + 1};
        byte[] result = new byte[seeds[2]];
        int position = 0;
        int start = 436 - seeds[1];
        int last = seeds[2] - 1;
        int value = seeds[0];
        if (table == null) {
            ++start;
            value = value + last + 1;
        }
        int index = start;
        while (true) {
            result[position] = (byte)value;
            if (position == last) {
                // The hibyte constructor maps each byte straight to a char with a zero high byte;
                // the result is interned.
                return new String(result, 0).intern();
            }
            value += table[index] + 1;
            ++position;
            ++index;
        }
    }

    /**
     * Captures the printed stack trace in memory and turns the bytes into a String using the
     * platform default charset.
     */
    private String stackTraceOf(Throwable e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        ps.flush();
        return new String(baos.toByteArray());
    }

    /** The file that IntentFileSaver writes and readCachedPayload reads. */
    static String payloadFileName() {
        return AgentWorker.decodeString(232,lookupBytes[124], lookupBytes[70]);
    }

    /** The keys that addExtraParams asks AppInfo for, in its order. */
    static String[] appInfoKeys() {
        return new String[] {AgentWorker.decodeString(198, lookupBytes[107], lookupBytes[7]),
                AgentWorker.decodeString(162, lookupBytes[107], lookupBytes[7]),
                AgentWorker.decodeString(129, lookupBytes[107], lookupBytes[74]),
                AgentWorker.decodeString(379, lookupBytes[107], lookupBytes[67])};
    }

    /**
     * Reads at most 8192 bytes in one call. The content is returned only when nothing remains
     * after that read and the read got at least one byte. Every outcome except a missing file
     * deletes the file, so a payload is handed out at most once.
     */
    static String readCachedPayload(Context context) {
        byte[] recvd = new byte[8192];
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(AgentWorker.decodeString(232,lookupBytes[124], lookupBytes[70]));
            int len = fis.read(recvd, 0, recvd.length);
            // A positive count means the file held more than the first read took.
            int av = fis.available();
            if (av <= 0) {
                fis.close();
                // Deleted before the check on len, so an empty file is removed as well.
                context.deleteFile(AgentWorker.decodeString(232,lookupBytes[124], lookupBytes[70]));
                if (len <= 0) {
                    AgentLog.logError(AgentWorker.decodeString(160,lookupBytes[42] + 1, lookupBytes[217]));
                    return null;
                }
                String payload = new String(recvd, 0, len);
                AgentLog.logInfo(AgentWorker.decodeString(394,lookupBytes[42] + 1, lookupBytes[254]) + payload);
                return payload;
            }
            // The file is too large for the buffer: it is closed, deleted and ignored.
            AgentLog.logDebug(AgentWorker.decodeString(320,47, lookupBytes[395]));
            fis.close();
            context.deleteFile(AgentWorker.decodeString(232,lookupBytes[124], lookupBytes[70]));
            return null;

        }
        catch (FileNotFoundException e) {
            // No file is the normal case: only logs, and there is nothing to delete.
            AgentLog.logInfo(AgentWorker.decodeString(lookupSeed | 104, - lookupBytes[212], lookupBytes[217]));
            return null;
        }
        catch (IOException e) {
            // On a read failure the stream is closed quietly and the file is deleted so the same
            // failure does not repeat.
            AgentLog.logDebug(AgentWorker.decodeString(88, lookupBytes[182], - lookupBytes[21]));
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                }
            }
            context.deleteFile(AgentWorker.decodeString(232,lookupBytes[124], lookupBytes[70]));
            return null;
        }
    }

    /**
     * Returns one of two constants. The first is returned when the key is absent or its value
     * passes isTruthy; the second only when the key is present and its value does not pass.
     */
    String getStatusFlag(Map<String, String> params) {
        if (params.containsKey(AgentWorker.decodeString(262, - lookupBytes[118], lookupBytes[51]))) {
            String status = params.get(AgentWorker.decodeString(262, - lookupBytes[118], lookupBytes[51]));
            if (ReferrerParser.isTruthy(status, true)) {
                return AgentWorker.decodeString(208, lookupBytes[133], lookupBytes[52]);
            }
            return AgentWorker.decodeString(133, lookupBytes[133], lookupBytes[67]);
        }
        return AgentWorker.decodeString(208, lookupBytes[133], lookupBytes[52]);
    }

    /**
     * Sampling check: p is a percentage, and when it is 100 or more nothing is skipped. Otherwise
     * a hash of another parameter, reduced modulo 10000, is compared with p * 100.
     */
    final boolean shouldSkip(Map<String, String> params) {
        if (params.get(AgentWorker.decodeString(138, lookupBytes[107], lookupBytes[7])) == null) {
            return false;
        }
        double p = ReferrerParser.parseDoubleOrDefault(params.get(AgentWorker.decodeString(138, lookupBytes[107], lookupBytes[7])), 100.0);
        if (p >= 100.0) {
            return false;
        }
        // stringHash is never negative, so h lies in 0..9999. A missing value hashes to 1.
        long h = AgentWorker.stringHash(params.get(AgentWorker.decodeString(201, lookupBytes[107], lookupBytes[74]))) % 10000;
        // Example: p = 25 gives a threshold of 2500. A hash of 1589345 gives 9345, which is at
        // least 2500, so the request is skipped and logged.
        if ((double) h >= p * 100.0) {
            Object[] formatArgs = new Object[1];
            // The log names the parameter's value, or a fixed constant when it is absent.
            String source = params.get(AgentWorker.decodeString(136, lookupBytes[107], lookupBytes[107])) == null ? AgentWorker.decodeString(126, - lookupBytes[118], lookupBytes[48]) : params.get(AgentWorker.decodeString(136, lookupBytes[107], lookupBytes[107]));
            formatArgs[0] = source;
            AgentLog.logWarning(String.format(AgentWorker.decodeString(279, lookupBytes[113], lookupBytes[177]), formatArgs));
            return true;
        }
        return false;
    }

    /**
     * putIfAbsent leaves any value the caller already supplied in place; both keys are resolved
     * through the ad-id provider.
     */
    final void addDeviceIds(Map<String, String> params) {
        IdResolver instance = AdIdProvider2.getInstance(this.context);
        String value = instance.resolve(AgentWorker.decodeString(lookupBytes[113], lookupBytes[107], lookupBytes[67]));
        ReferrerParser.putIfAbsent(params, AgentWorker.decodeString(lookupBytes[113], lookupBytes[107], lookupBytes[67]), value);
        value = instance.resolve(AgentWorker.decodeString(211, lookupBytes[107], lookupBytes[74]));
        ReferrerParser.putIfAbsent(params, AgentWorker.decodeString(211, lookupBytes[107], lookupBytes[74]), value);
    }

    /**
     * Uses the same four keys in the same order as appInfoKeys, each filled only when missing. The
     * final put always overwrites its key.
     */
    final void addExtraParams(Map<String, String> params) {
        IdResolver instance = AppInfo.getInstance();
        String value = instance.resolve(AgentWorker.decodeString(198, lookupBytes[107], lookupBytes[7]));
        ReferrerParser.putIfAbsent(params, AgentWorker.decodeString(198, lookupBytes[107], lookupBytes[7]), value);
        value = instance.resolve(AgentWorker.decodeString(162, lookupBytes[107], lookupBytes[7]));
        ReferrerParser.putIfAbsent(params, AgentWorker.decodeString(162, lookupBytes[107], lookupBytes[7]), value);
        value = instance.resolve(AgentWorker.decodeString(129, lookupBytes[107], lookupBytes[74]));
        ReferrerParser.putIfAbsent(params, AgentWorker.decodeString(129, lookupBytes[107], lookupBytes[74]), value);
        value = instance.resolve(AgentWorker.decodeString(379, lookupBytes[107], lookupBytes[67]));
        ReferrerParser.putIfAbsent(params, AgentWorker.decodeString(379, lookupBytes[107], lookupBytes[67]), value);
        params.put(AgentWorker.decodeString(135, lookupBytes[107], lookupBytes[107]), AgentWorker.decodeString(375,lookupBytes[70], lookupBytes[113]));
    }

    @Override
    public void run() {
        // 10 is Android's background thread priority.
        android.os.Process.setThreadPriority(10);
        try {
            // Setup is delayed five seconds; if interrupted, it only logs and goes on with setup.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            AgentLog.logError(AgentWorker.decodeString(375,lookupBytes[9], lookupBytes[0]));
        }
        try {
            // A reporter installed earlier is kept.
            if (requestHandler == null) {
                requestHandler = new ReporterImpl(context, this);
            }
            initHeaders();
            // Without a token every queued task is discarded from the start.
            accessToken = InstallIdStore.getInstance().resolve(AgentWorker.decodeString(201,lookupBytes[107], lookupBytes[74]));
            if (accessToken == null) {
                disabled = true;
            }
            // The file is read here, on the worker thread, after the token lookup.
            savedPayload = readCachedPayload(context);
            AgentLog.logWarning(AgentWorker.decodeString(lookupSeed | 264,lookupBytes[22], lookupBytes[275]));
        }
        catch (Throwable e) {
            String message = AgentWorker.decodeString(120,lookupBytes[182], lookupBytes[182]);
            AgentLog.logDebug(message + stackTraceOf(e));
            AgentLog.logDebug(AgentWorker.decodeString(196,-lookupBytes[35], -lookupBytes[35]));
            disabled = true;
        }

        while (!this.stopped) {
            try {
                try {
                    // Blocks until a task arrives, so the thread idles while the queue is empty.
                    Runnable r = taskQueue.take();
                    // Tasks are still dequeued while disabled, so the queue keeps draining instead
                    // of growing.
                    if (!disabled) {
                        r.run();
                    }
                } catch (InterruptedException e) {
                    AgentLog.logInfo(e.toString());
                }
            }
            catch (Throwable th) {
                StringBuilder builder = new StringBuilder();
                builder.append(AgentWorker.decodeString(432, lookupBytes[182], lookupBytes[14]));
                builder.append(stackTraceOf(th));
                AgentLog.logDebug(builder.toString());
                String message = AgentWorker.decodeString(lookupBytes[182] + 1, - lookupBytes[35], -lookupBytes[35] - 1);
                AgentLog.logDebug(message);
                disabled = true;
            }
        }
    }

    /**
     * Flushes the reporter, then builds three header entries. Only the first has a third argument;
     * the others get null. substring(1) drops the first character of each decoded value.
     */
    protected void initHeaders() {
        requestHandler.flush();
        headers = new ArrayList<>();
        String name = AgentWorker.decodeString(lookupBytes[235] + 1,lookupBytes[235], lookupBytes[70]);
        String value = AgentWorker.decodeString(220,lookupBytes[107], lookupBytes[7]).substring(1);
        headers.add(new com.google.android.gms.internal.ef(name, value, AgentWorker.decodeString(285,lookupBytes[66], lookupBytes[48])));
        name = AgentWorker.decodeString(47,lookupBytes[235], lookupBytes[100]);
        value = AgentWorker.decodeString(203,lookupBytes[107], lookupBytes[7]).substring(1);
        headers.add(new com.google.android.gms.internal.ef(name, value, null));
        name = AgentWorker.decodeString(336,lookupBytes[235], lookupBytes[29]);
        value = AgentWorker.decodeString(lookupSeed & 1007,lookupBytes[107], lookupBytes[107]).substring(1);
        headers.add(new com.google.android.gms.internal.ef(name, value, null));
    }

    @Override
    public void start2() {
        // ReportTask calls resume on the reporter once the worker reaches it.
        enqueue(new ReportTask(this));
    }

    void enqueue(Runnable r) {
        taskQueue.add(r);
    }

    @Override
    public void dispatch(Map<String, String> params) {
        // Works on a copy so the caller's map is never changed; the validity check below reads the
        // original.
        Map<String, String> requestParams = new HashMap<>(params);
        String timestamp = params.get(AgentWorker.decodeString(lookupBytes[111] - 1, lookupBytes[107], lookupBytes[7]));
        if (timestamp != null) {
            try {
                // Only a value that parses as a long is kept; "1700" passes, while "abc" is
                // treated as missing.
                Long.valueOf(timestamp);
            }
            catch (NumberFormatException t) {
                timestamp = null;
            }
        }
        if (timestamp == null) {
            long ts = System.currentTimeMillis();
            // put replaces an invalid value in the copy with the current time in milliseconds.
            requestParams.put(AgentWorker.decodeString(lookupBytes[111] - 1, lookupBytes[107], lookupBytes[7]), Long.toString(ts));
        }
        // The request runs later, in queue order, on the worker thread.
        this.enqueue(new RequestTask(this, requestParams));
    }

    @Override
    public void flush() {
        // Runs FlushTask2, which calls start on the reporter.
        this.enqueue(new FlushTask2(this));
    }

    @Override
    public void clear() {
        // Runs ResetTask, which pauses the reporter.
        this.enqueue(new ResetTask(this));
    }

    @Override
    public LinkedBlockingQueue<Runnable> getQueue() {
        return taskQueue;
    }

    @Override
    public Thread getThread() {
        return this;
    }
}
