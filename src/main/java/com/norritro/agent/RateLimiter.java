/*
 * Token-bucket limiter that starts full at maxTokens. Each tryAcquire first adds the elapsed time
 * divided by periodMillis as tokens, capped at maxTokens. It then takes one token if at least one
 * is available; otherwise it logs a decoded message containing the name and returns false. All
 * state is read and changed under a single lock.
 */
package com.norritro.agent;

class RateLimiter implements Throttle {
    private static final byte[] keyBytes = {
        109, 34, 113, -80, -52, 20, -3, -15, -1, 9, -14, 16, 68, -69, -2, -16, 14, 1, -18, 14,
        0, 40, 26, -68, 1, -12, -1, 75, -74, 1, -8, -2, -4, 12, 0, 53
    };
    private static int seed = 156;
    /**
     * Fractional, so refill keeps the partial tokens earned between calls.
     */
    private double availableTokens;
    /**
     * Starts at 0. This has no effect, because refill is skipped while the bucket is full, and
     * each call resets this value.
     */
    private long lastRefillTime;
    private final int maxTokens;
    private final String name;
    private final long periodMillis;
    private final Object lock = new Object();

    public RateLimiter(String name) {
        // Defaults to 60 tokens with one token regained every 2000 ms.
        this(60, 2000, name);
    }

    public RateLimiter(int maxTokens, long periodMillis, String name) {
        this.maxTokens = maxTokens;
        this.availableTokens = (double) this.maxTokens;
        this.periodMillis = periodMillis;
        this.name = name;
    }

    @Override
    public boolean tryAcquire() {
        synchronized (this.lock) {
            long currentTime = System.currentTimeMillis();
            if (this.availableTokens < ((double) this.maxTokens)) {
                // Example: 3000 ms elapsed with a period of 2000 adds 1.5 tokens. If the clock
                // moves backwards the value is negative and is skipped.
                double newTokens = ((double) (currentTime - this.lastRefillTime)) / ((double) this.periodMillis);
                if (newTokens > 0.0d) {
                    this.availableTokens = Math.min((double) this.maxTokens, this.availableTokens + newTokens);
                }
            }
            // Set on every call, including refusals and calls made while full, so time spent full
            // never banks extra tokens.
            this.lastRefillTime = currentTime;
            if (this.availableTokens >= 1.0d) {
                this.availableTokens -= 1.0d;
                return true;
            }
            AgentLog.logError(decode(keyBytes[17], keyBytes[17], keyBytes[17]).intern() + this.name + decode(keyBytes[20], keyBytes[20], keyBytes[20]).intern());
            return false;
        }
    }

    // Decodes an encoded string from the key table.
    private static String decode(int offsetSeed, int lengthSeed, int valueSeed) {
        int index = 0;
        // The first byte is 32 plus 37 times valueSeed, the length is 24 minus 14 times
        // lengthSeed, and the position starts at 13 minus nine times offsetSeed. Each later byte
        // is the previous byte minus table[position] minus 1, read before the position advances.
        int value = (valueSeed * 37) + 32;
        byte[] table = keyBytes;
        int size = 24 - (lengthSeed * 14);
        int position = 13 - (offsetSeed * 9);
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = (last + (-position)) - 1;
            position++;
        }
        while (true) {
            out[index] = (byte) value;
            int next = index + 1;
            if (index == last) {
                return new String(out, 0);
            }
            value = (value + (-table[position])) - 1;
            index = next;
            position++;
        }
    }
}
