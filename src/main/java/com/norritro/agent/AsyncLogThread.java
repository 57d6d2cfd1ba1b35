/*
 * Runs log work on one background thread, created lazily as a process-wide singleton from the
 * first Context given. log stamps a message with the current time and queues a LogTask, and run
 * takes tasks off the queue in order and executes them. If a task throws, the stack trace is
 * logged and the thread sets halted. After that it keeps draining the queue but runs no further
 * tasks.
 */
package com.norritro.agent;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.LinkedBlockingQueue;

class AsyncLogThread extends Thread implements AsyncLogger {
    /**
     * Filled in by the first LogTask that finds it null; volatile so a value written on the worker
     * thread is seen by other threads.
     */
    volatile LogSink sink;
    /**
     * Holds the application context instead of the one passed in, so a shorter-lived context is
     * not kept by this long-lived thread; it is null when null is given.
     */
    final Context context;
    private static AsyncLogThread instance;
    private static final byte[] encodedData = new byte[] {66, 5, -32, -29, -45, 0, 3, -3, 82, -79, 1, 78, -39, 6, -19, -20, -10, 13, 4, -3, 42, 26, 6, -19, -20, -10, 13, 4, -3, -40, 0, 8, -5, 7, 69, -33, -45, 13, -11, -13, 5, 11, 6, -16, 83, -73, -10, 83, -83, 11, -13, 1, 0, 11, -5, 7, 71, -68, -11, -8, 9, 64};
    private static int seedValue = 243;
    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue();
    private volatile boolean halted = false;
    private volatile boolean stopped = false;

    /**
     * Starting the thread in the constructor means the worker is already running when getInstance
     * returns.
     */
    private AsyncLogThread(final Context appContext) {
        super((decodeString(encodedData[33], encodedData[5], encodedData[5]).intern()));
        if (appContext != null) {
            context = appContext.getApplicationContext();
        }
        else {
            context = appContext;
        }

        start();
    }

    /**
     * synchronized so that concurrent first calls create only one thread; every later call ignores
     * its context argument.
     */
    static synchronized AsyncLogThread getInstance(final Context context) {
        if (instance == null) {
            instance = new AsyncLogThread(context);
        }

        return instance;
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        int index = 28 - indexSeed;
        int length = lengthSeed + 8;
        int value = 71 - valueSeed * 2;
        int pos = 0;
        byte[] data = encodedData;
        byte[] out = new byte[length];
        int last = length - 1;
        if(data == null) {
            value += -index;
        }

        while(true) {
            ++index;
            out[pos] = ((byte)value);
            if(pos != last) {
                value += -data[index];
                ++pos;
                continue;
            }

            return new String(out, 0);
        }
    }

    /**
     * Captures printStackTrace output in memory and converts it with the platform default charset.
     */
    private String stackTraceOf(final Throwable t) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(arrayOutputStream);
        t.printStackTrace(ps);
        ps.flush();
        return new String(arrayOutputStream.toByteArray());
    }

    @Override
    public void run() {
        // The loop ends only when stopped is true; take blocks while the queue is empty, so an
        // idle thread waits instead of spinning.
        while (!this.stopped) {
            try {
                try {
                    Runnable task = taskQueue.take();
                    // Once halted, tasks are still removed from the queue but discarded, so the
                    // queue does not keep growing.
                    if (!halted) {
                        task.run();
                    }
                }
                catch (InterruptedException ie) {
                    // An interrupt while waiting is logged as a warning and the loop carries on.
                    AppLogger2.warning(ie.toString());
                }
            } catch (Throwable t) {
                AppLogger2.debug(decodeString(encodedData[21] - 1, encodedData[41], encodedData[10]).intern() + stackTraceOf(t));
                AppLogger2.debug(decodeString(encodedData[5], encodedData[21], encodedData[5]).intern());
                // Any throwable from a task disables every later task, while the thread itself
                // keeps running.
                halted = true;
            }
        }
    }

    @Override
    public void enqueue(final Runnable loggerTask) {
        // add on an unbounded LinkedBlockingQueue does not block, so callers return at once.
        this.taskQueue.add(loggerTask);
    }

    @Override
    public void log(final String message) {
        long now = System.currentTimeMillis();
        this.logAt(message, now);
    }

    /**
     * Lets a caller supply its own timestamp; this thread is passed as both the owner and the
     * listener of the task.
     */
    void logAt(final String message, final long time) {
        enqueue(new LogTask(this, this, time, message));
    }
}
