package com.norritro.agent;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue of requests that QueueWorker2 threads run, with the settings that tell how long a
 * worker waits for the next one.
 */
class RequestSender {
    static final LinkedBlockingQueue<Runnable> requestQueue = new LinkedBlockingQueue<Runnable>();

    final SettingsMap decoder;

    RequestSender(SettingsMap decoder) {
        this.decoder = decoder;
    }
}
