package com.norritro.agent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single-threaded executors with named daemon threads for the kits.
 */
final class ExecutorFactory {
    private ExecutorFactory() {
    }

    static ScheduledExecutorService create(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
