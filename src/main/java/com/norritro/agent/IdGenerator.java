package com.norritro.agent;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A counter that makes file names of one process unique and ordered.
 */
final class IdGenerator {
    private static final AtomicLong counter = new AtomicLong();

    private IdGenerator() {
    }

    static long next() {
        return counter.incrementAndGet();
    }
}
