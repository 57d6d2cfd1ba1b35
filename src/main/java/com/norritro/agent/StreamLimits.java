package com.norritro.agent;

/**
 * Limits of what a crash session keeps: its log size and its logged exceptions.
 */
class StreamLimits {
    final int logBufferSize;
    final int maxCustomExceptionEvents;

    StreamLimits(int logBufferSize, int maxCustomExceptionEvents) {
        this.logBufferSize = logBufferSize;
        this.maxCustomExceptionEvents = maxCustomExceptionEvents;
    }
}
