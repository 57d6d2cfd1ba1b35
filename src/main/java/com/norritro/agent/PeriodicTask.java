package com.norritro.agent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A task that runs at once and then every interval, on its own timer thread.
 */
public abstract class PeriodicTask implements Runnable {
    private Timer timer;

    public abstract long getIntervalMillis();

    public synchronized void schedule() {
        cancel();
        timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                PeriodicTask.this.run();
            }
        }, 0, getIntervalMillis());
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
