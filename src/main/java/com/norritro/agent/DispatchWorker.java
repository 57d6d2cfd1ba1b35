package com.norritro.agent;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The worker thread that completes analytics hits and hands them to its reporter.
 */
interface DispatchWorker {
    void dispatch(Map<String, String> params);

    void flush();

    void clear();

    void start2();

    LinkedBlockingQueue<Runnable> getQueue();

    Thread getThread();
}
