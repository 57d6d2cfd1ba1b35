/*
 * Queued unit of work that writes one timestamped message to the owning thread's sink.
 */
package com.norritro.agent;

class LogTask implements Runnable {
    final AsyncLogThread owner;
    final AsyncLogger listener;
    final long timestamp;
    final String message;

    LogTask(AsyncLogThread logger, AsyncLogger asyncLogger, long  timestamp, String message) {
        this.owner = logger;
        this.listener = asyncLogger;
        this.timestamp = timestamp;
        this.message = message;
    }

    @Override
    public void run() {
        // The sink is created lazily on the worker thread. The first task initializes the
        // ConfigRefresher singleton with the owner's context and listener, then keeps its config
        // provider as the sink for every later task.
        if (this.owner.sink == null) {
            ConfigRefresher refresher = ConfigRefresher.getInstance();
            refresher.init(this.owner.context, this.listener);
            this.owner.sink = refresher.getConfigProvider();
        }

        this.owner.sink.write(this.timestamp, this.message);
    }
}
