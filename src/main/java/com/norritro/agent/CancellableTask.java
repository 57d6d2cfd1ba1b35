package com.norritro.agent;

/**
 * A piece of work that runs once on its own thread and that its owner may cancel.
 */
public abstract class CancellableTask {

    /** Runs on the task's thread. */
    public abstract void doWork();

    /** Stops the work; called by {@link #cancel()}. */
    public abstract void onCancel();

    /** Runs {@link #doWork()} on a new thread. */
    public final void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        }).start();
    }

    public final void cancel() {
        onCancel();
    }
}
