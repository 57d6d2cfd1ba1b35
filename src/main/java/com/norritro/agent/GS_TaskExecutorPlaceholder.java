package com.norritro.agent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Runs the crash core's file work on its one background thread. executeBlocking waits for the
 * result, unless it is already on that thread (a crash on it), where it runs the task inline.
 */
class GS_TaskExecutorPlaceholder {
    private final ExecutorService executor;
    private volatile Thread worker;

    GS_TaskExecutorPlaceholder(ExecutorService executor) {
        this.executor = executor;
    }

    <T> T executeBlocking(Callable<T> callable) {
        try {
            if (Thread.currentThread() == worker) {
                return callable.call();
            }
            return executor.submit(wrap(callable)).get();
        } catch (Exception e) {
            AgentInitializer.getLogger().error(CrashReporter.crashlyticsCoreName, "Task failed", e);
            return null;
        }
    }

    Future<?> submitRunnable(final Runnable runnable) {
        return executor.submit(wrap(new Callable<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        }));
    }

    <T> Future<T> submitCallable(Callable<T> callable) {
        return executor.submit(wrap(callable));
    }

    private <T> Callable<T> wrap(final Callable<T> callable) {
        return new Callable<T>() {
            @Override
            public T call() throws Exception {
                worker = Thread.currentThread();
                return callable.call();
            }
        };
    }
}
