package com.norritro.agent;

/**
 * Interrupts the calling thread once a timeout has passed, unless stopped first.
 */
final class TimeoutWatchdog implements Runnable {
    private final Thread target;
    private final long timeout;

    private TimeoutWatchdog(Thread target, long timeout) {
        this.target = target;
        this.timeout = timeout;
    }

    /** Starts watching the current thread; a timeout of zero or less watches nothing. */
    static Thread start(long timeout) {
        if (timeout <= 0) {
            return null;
        }
        Thread watchdog = new Thread(new TimeoutWatchdog(Thread.currentThread(), timeout));
        watchdog.setDaemon(true);
        watchdog.start();
        return watchdog;
    }

    static void stop(Thread watchdog) {
        if (watchdog != null) {
            watchdog.interrupt();
        }
    }

    @Override
    public void run() {
        try {
            Thread.sleep(timeout);
            target.interrupt();
        } catch (InterruptedException e) {
            // stopped in time
        }
    }
}
