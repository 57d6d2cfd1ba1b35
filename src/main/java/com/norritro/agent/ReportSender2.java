/*
 * Uploads stored reports on a background thread. startAfter starts a SendTask thread only when
 * none is recorded. The task optionally waits, lists report files through findPending, and then
 * either discards them all or passes each one to upload, rescanning and backing off with growing
 * delays while any remain. upload combines collected context data with the report, hands the
 * result to the EntryFilter, and discards the report once it is accepted. The lock object
 * serializes uploads with the directory listing, while the instance monitor guards the thread
 * field.
 */
package com.norritro.agent;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class ReportSender2 {

    private static final String CLS_EXTENSION = ".cls";

    private static final byte[] stringTable = new byte[] {
            20,
            80,
            -56,
            126,
            -53,
            -9,
            -7,
            -47,
            17,
            -18,
            11,
            -4,
            -13,
            5,
            11,
            6,
            -16,
            83,
            -50,
            -19,
            -11,
            1,
            -3,
            -2,
            84,
            -53,
            -27,
            4,
            -3,
            14,
            -3,
            -1,
            -13,
            5,
            -8,
            -3,
            7,
            1,
            10,
            26,
            -45,
            0,
            3,
            -3,
            82,
            -79,
            12,
            0,
            -18,
            3,
            0,
            13,
            1,
            68,
            -83,
            14,
            -9,
            10,
            -5,
            -5,
            7,
            71,
            -82,
            13,
            -11,
            1,
            -3,
            -2,
            84,
            -37,
            3,
            2,
            -8,
            2,
            -5,
            7,
            71,
            -70,
            -9,
            -3,
            82,
            -67,
            -15,
            17,
            -18,
            11,
            72,
            -82,
            13,
            -11,
            1,
            -3,
            -2,
            1,
            69,
            0,
            0,
            -33,
            79,
            -82,
            13,
            -11,
            1,
            -3,
            -2,
            1,
            83,
            -70,
            -9,
            -6,
            7,
            10,
            54,
            -41,
            -6,
            7,
            10,
            68,
            -67,
            -15,
            17,
            -18,
            11,
            72,
            -82,
            13,
            -11,
            1,
            -3,
            -2,
            84,
            -15,
            13,
            4,
            -19,
            15,
            19,
            -19,
            -11,
            1,
            -3,
            -2,
            49,
            -30,
            -11,
            0,
            76,
            -77,
            -8,
            2,
            -1,
            84,
            -78,
            -1,
            -5,
            84,
            -66,
            -3,
            69,
            -78,
            -7,
            9,
            0,
            62,
            -47,
            17,
            -18,
            11,
            -4,
            -13,
            5,
            11,
            6,
            -16,
            48,
            -44,
            -3,
            13,
            43,
            -22,
            -15,
            17,
            -18,
            11,
            -4,
            -13,
            5,
            11,
            6,
            -16,
            38,
            -28,
            -5,
            -8,
            21,
            -11,
            3,
            5,
            23,
            -38,
            14,
            -14,
            0,
            10,
            -6,
            1,
            -47,
            17,
            -18,
            11,
            -4,
            -13,
            5,
            11,
            6,
            -16,
            83,
            -82,
            13,
            -11,
            1,
            -3,
            -2,
            84,
            -85,
            5,
            4,
            -3,
            14,
            -3,
            68,
            -12,
            2,
            -3,
            4,
            7,
            -15,
            15,
            43,
            26,
    };

    static private int
    key = 107;

    /**
     * Runnable body of the sender thread. It clears the enclosing sender's thread field when it
     * ends, so each instance serves the one thread that startAfter created for it.
     */
    class SendTask extends BackgroundTask {
        private static final byte[] stringTable = new byte[] {
                54, -111, 109, -18, -31, 13, -14, 81, -69, -2, 1, -10, 2, -6, 8, 0, 67, -85,
                4, 78, -84, 13, -10, 9, 53, 13, -51, -20, -9, -3, -8, 12, -6, 6, 70, -83, 12, -12, 0, -4, -3, 75, -76,
                73, -52, -1, 14, -9, -4, -5, 10, -6, 6, 70, -85, 4, 78, -84, 13, -10, 9, 67, -34, 18, -18, -3, 10, -6,
                6, 70, -83, 12, -12, 0, -4, -3, 83, -81, -3, 2, 11, -3, -15, -1, 9, -6, 6, 70, -74, -6, 77, -20, -12, 0,
                -4, -3, 83, -84, -3, 18, -12, 3, -11, -1, 3, 0, 51, 25, -84, 15, -6, 2, 0, -18, 8, 2, -6, 6, 70, -69,
                -2, -8, 10, -25, 19, 0, 67, -83, 12, -16, 1, -8, 88, -74, -6, 77, -46, 77, -86, 6, 8, -20, 7, 10, 1,
                -18, 14, 0, 67, -70, -14, -1, 2, -4, 81, -80, 11, -1, -19, 2, -1, 12, 0, 67, -88, 14, -2, -4, 6, 68,
                -66, -20, -1, 14, -9, -4, -5, 10, -6, 6, 70, -85, 4, 78, -86, 4, 3, -4, 13, -4, 67, -68, -16, 16, -19,
                10, 71, -83, 12, -12, 0, -4, -3, 0, 68, -51, -20, -12, 0, -4, -3, 75, -76, 73, -6, -48, 16, -19, 10, -5,
                -14, 4, 10, 5, -17, 47, -45, -4, 12, -84, 13, 1, -13, 0, 9, -16, -84, 13, 1, -13, 0, 9, 59, -76, 73, -6,
                -1, -1,
        };

        private static int key = 114;

        private final float delaySeconds;

        SendTask(float delay) {
            delaySeconds = delay;
        }

        /**
         * Runs sendAll and logs any Exception it throws. It then clears thread while holding the
         * same monitor that startAfter synchronizes on, so a later startAfter call can start a
         * fresh thread.
         */
        @Override
        public void onRun() {
            try {
                sendAll();
            } catch (Exception e) {
                int messageStart = -stringTable[27];
                AgentInitializer.getLogger().error(decode(stringTable[63], stringTable[142], 211),
                        decode(messageStart, messageStart | 0x2a, 132), e);
            }
            synchronized (ReportSender2.this) {
                thread = null;
            }
        }

        private void sendAll() {
            AgentInitializer.getLogger().verbose(decode(stringTable[63], stringTable[142], 211),
                    decode(stringTable[12], stringTable[12] | 0x14, stringTable[242] - 1) + delaySeconds
                            + decode(stringTable[24], stringTable[223], 232));
            // A positive delay is converted to milliseconds, so 1.5 seconds sleeps 1500 ms; zero
            // or a negative value skips the wait.
            if (delaySeconds > 0) {
                try {
                    Thread.sleep((long) (delaySeconds * 1000));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and exits before scanning, so an interrupted
                    // task uploads nothing.
                    Thread.currentThread().interrupt();
                    return;
                }
            }

            final CrashReporter core = CrashReporter.getInstance();
            final ConnectivityState connectivity = core.getExceptionHandler();
            // The report list is gathered before the connectivity check below, so the directory is
            // listed even when the task then returns.
            List<PendingReport> pending = ReportSender2.this.findPending();

            // Returns without uploading whenever isConnected reports true; the loop below repeats
            // this check before each pass.
            if (connectivity.isConnected()) {
                return;
            }
            // if alwaysSend is disabled, then we will not upload anything
            if (!pending.isEmpty() && !core.isAlwaysSendEnabled()) {
                // discard all pending reports
                AgentInitializer.getLogger().verbose(
                        decode(stringTable[63], stringTable[142], 211),
                        decode(stringTable[15], stringTable[15] | 0x18, stringTable[15]) + pending.size()
                                + decode(stringTable[24], stringTable[101], 201));
                for (PendingReport pendingReport : pending) {
                    pendingReport.discard();
                }
                // No upload or retry follows; the task ends after this single discard pass.
                return;
            }

            // Index into retryDelays, advanced once per retry pass.
            int retryIndex = 0;

            while (!pending.isEmpty()) {

                if (CrashReporter.getInstance().getExceptionHandler().isConnected()) {
                    return;
                }
                // The message is rebuilt on each pass, so it reports how many reports this pass
                // will try.
                final String logValue = decode(-stringTable[27], stringTable[80], 40) + pending.size()
                        + decode(stringTable[24], stringTable[12], -stringTable[4]);
                AgentInitializer.getLogger().verbose(decode(stringTable[63], stringTable[142], 211), logValue);

                // Each report is tried once per pass. A failed upload returns false and leaves its
                // report for the rescan below.
                for (PendingReport pendingReport : pending) {
                    ReportSender2.this.upload(pendingReport);
                }

                // The rescan picks up whatever is still listed after the pass. The loop therefore
                // ends only when the listing comes back empty, a connectivity check returns, or a
                // sleep is interrupted.
                pending = ReportSender2.this.findPending();

                if (!pending.isEmpty()) {
                    // The index is clamped to the last slot, so passes one to six wait 10, 20, 30,
                    // 60, 120 and 300 seconds, and every later pass waits 300 seconds.
                    final long intervalSeconds = retryDelays[Math.min(retryIndex++,
                            retryDelays.length - 1)];

                    AgentInitializer.getLogger().verbose(decode(stringTable[63], stringTable[142], 211),
                            decode(stringTable[101], 38, stringTable[132] - 1) + intervalSeconds
                                    + decode(stringTable[24], stringTable[15], stringTable[15] | 0xe1));

                    try {
                        // The short value is widened to long before multiplying, so 300 becomes
                        // 300000 ms.
                        Thread.sleep(intervalSeconds * 1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }

        /**
         * Builds a string of lengthBase + 8 bytes starting at 85 - valueBase. Byte i (from 1) is
         * byte i-1 minus stringTable[positionBase + 3 + i] minus 1, and the result is interned.
         */
        private static String decode(int valueBase, int lengthBase, int positionBase) {
            int position = positionBase + 4;
            int length = lengthBase + 8;
            int value = 85 - valueBase;
            int outIndex = 0;
            byte[] table = stringTable;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = position + -last - 1;
                position++;
            }
            while (true) {
                out[outIndex] = (byte) value;
                if (outIndex == last) {
                    return new String(out, 0).intern();
                }
                outIndex++;
                value = value + -table[position] - 1;
                position++;
            }
        }
    }

    /**
     * A single-entry map of two strings built by decode. Collections.singletonMap makes it
     * immutable, and the static field shares it across all instances.
     */
    static final Map<String, String> headers = Collections.singletonMap(
            decode(-stringTable[191], -stringTable[4], stringTable[10]),
            decode(stringTable[41], stringTable[41] | 0xe0, -stringTable[18]));

    /**
     * Wait times in seconds between retry passes of sendAll. retryIndex selects the entry, clamped
     * at the last one.
     */
    private static final short[] retryDelays = { 10, 20, 30, 60, 120, 300 };

    /** Used for locking the processing code. */
    private final Object lock = new Object();

    /**
     * Receives each report's parameters in upload; its accept result decides whether the report is
     * discarded.
     */
    private final EntryFilter uploader;

    /**
     * Current sender thread, or null. startAfter sets it and SendTask.onRun clears it, both under
     * this instance's monitor.
     */
    private Thread thread;

    public ReportSender2(EntryFilter uploader) {
        // A null uploader is rejected here, so upload never has to check for it.
        if (uploader == null) {
            throw new IllegalArgumentException(decode(-stringTable[97], 100, stringTable[41]));
        }
        this.uploader = uploader;
    }

    /** Starts processing immediately. */
    public void start() {
        startAfter(0);
    }

    /** Schedules the processing start after the specified number of seconds. */
    public synchronized void startAfter(float delay) {
        // Starts a thread only when none is recorded. Calls made while a task runs are ignored,
        // including their delay.
        if (thread == null) {
            thread = new Thread(new SendTask(delay), decode(stringTable[39], 224, 32));
            thread.start();
        }
    }

    /**
     * True from the moment startAfter records a thread until the task's onRun clears it.
     */
    boolean isRunning() {
        return thread != null;
    }

    /**
     * Returns true only when the uploader accepts the parameters, after which the report is
     * discarded. A rejection, or any Exception (logged together with the report), returns false
     * and leaves the report in place.
     */
    boolean upload(PendingReport report) {
        // Holding lock keeps uploads from overlapping each other or the directory listing in
        // findPending.
        synchronized (lock) {
            try {
                final Context context = CrashReporter.getInstance().getContext();
                final DataCollector extractor = new DataCollector();
                final NamedValue parameters = new NamedValue(
                        extractor.collect(context), report);

                // The parameters combine freshly collected context data with this report.
                boolean accepted = uploader.accept(parameters);

                int prefixStart = stringTable[39] - 1;
                AgentInitializer.getLogger().info(decode(stringTable[29], -stringTable[81], key & 0xb0),
                        decode(prefixStart, prefixStart, key & 0xb0) +
                                (accepted ? decode(stringTable[161], stringTable[41], stringTable[41])
                                        : decode(stringTable[36], 198, 29))
                                + report.getName2());

                // Only an accepted report is discarded; a rejected one stays for the next
                // findPending.
                if (accepted) {
                    report.discard();
                    return true;
                }
            } catch (Exception e) {
                AgentInitializer.getLogger().error(decode(stringTable[29], -stringTable[81], key & 0xb0),
                        decode(29, 191, -stringTable[143]) + report, e);
            }
            return false;
        }
    }

    /**
     * Lists the crash marker directory through clsFilter and wraps every match in a ReportFile.
     * When listFiles returns null for a missing or unreadable directory, the result is an empty
     * list rather than null.
     */
    List<PendingReport> findPending() {
        AgentInitializer.getLogger().verbose(decode(stringTable[29], -stringTable[81], key & 0xb0),
                decode(-stringTable[191], 162, 32));

        File[] fileList;
        // Only the listing runs under lock; logging and wrapping happen after the lock is
        // released.
        synchronized (lock) {
            final File reportDir = CrashReporter.getInstance().getCrashMarkerDir();
            fileList = reportDir.listFiles(clsFilter);
        }
        final List<PendingReport> result = new LinkedList<PendingReport>();
        if (fileList != null) {
            for (File f : fileList) {
                int foundStart = -stringTable[9];
                int foundLength = foundStart | 0x64;
                AgentInitializer.getLogger().verbose(decode(stringTable[29], -stringTable[81], key & 0xb0),
                        decode(foundStart, foundLength, foundLength >>> 2) + f.getPath());
                result.add(new ReportFile(f));
            }
        }
        if (result.isEmpty()) {
            // This message is logged both for an empty directory and when listFiles returned null.
            AgentInitializer.getLogger().verbose(decode(stringTable[29], -stringTable[81], key & 0xb0),
                    decode(-stringTable[16], 134, stringTable[194]));
        }
        return result;
    }

    /**
     * Builds a string of lengthBase + 1 bytes starting at 99 - valueBase. Byte i (from 1) is byte
     * i-1 minus stringTable[230 - positionBase + i], and the result is interned.
     */
    private static String
    decode(int lengthBase, int positionBase, int valueBase) {
        int length = lengthBase + 1;
        int position = 231 - positionBase;
        int value = 99 - valueBase;
        int outIndex = 0;
        byte[] table = stringTable;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value += -last;
            position++;
        }
        while (true) {
            out[outIndex] = (byte) value;
            if (outIndex == last) {
                return new String(out, 0).intern();
            }
            outIndex++;
            value += -table[position];
            position++;
        }
    }

    /**
     * Declared last, but set during class initialization, before any instance exists to call
     * findPending.
     */
    private static final FilenameFilter clsFilter = new ClsFileFilter();

}
