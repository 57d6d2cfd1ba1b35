/*
 * Token-bucket throttle. It starts full at capacity tokens, gains one token per refillPeriod of
 * elapsed clock time up to capacity, and spends one token per granted call. A call arriving less
 * than minInterval after the previous refill time is refused before any refill. Each refusal is
 * logged at info with the limiter's name, and all state changes happen under a single lock.
 */
package com.norritro.agent;

class TokenBucketRateLimiter implements Throttle {
    private final int capacity;
    private double tokens;
    private final long refillPeriod;
    private final Clock2 clock;
    /**
     * Starts at 0, so the first call's interval check compares the raw clock reading against
     * minInterval.
     */
    private long lastRefill;
    private final long minInterval;
    private final String name;
    private static int seedValue;
    private static final byte[] encodedData;
    private final Object lock = new Object();

    static {
        TokenBucketRateLimiter.seedValue = 241;
        encodedData = new byte[]{122, -41, 64, -123, 52, -20, 3, 15, 1, -9, 14, -16, -68, 69, 2, 16, -14, -1, 18, -14, 0, -40, -26, 68, -1, 12, 1, -75, 74, -1, 8, 2, 4, -12, 0, -53};
    }

    public TokenBucketRateLimiter(final int capacity, final long refillPeriod, final long minInterval, final String name, final Clock2 clock) {
        super();
        this.capacity = capacity;
        this.tokens = (double)this.capacity;
        this.refillPeriod = refillPeriod;
        this.minInterval = minInterval;
        this.name = name;
        this.clock = clock;
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        // Length is 10 plus 14 times lengthSeed. The first byte comes from valueSeed, and each
        // later byte adds the next table entry minus one.
        int value = (37 * valueSeed) + 32;
        int index = (9 * indexSeed) + 4;
        int pos = -1;
        byte[] data = encodedData;
        byte[] out = new byte[10 + (lengthSeed * 14)];
        int last = out.length - 1;
        if (data == null) {
            value = last + index - 1;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = (value + data[index]) - 1;
            index++;
        }
    }

    @Override
    public boolean tryAcquire() {
        synchronized(this.lock) {
            return tryAcquire2();
        }
    }

    private boolean tryAcquire2() {
        long now = this.clock.now();
        // Example with capacity 5, refillPeriod 1000 and minInterval 100, after all tokens are
        // spent: a call 2500 ms later adds 2.5 tokens, grants one and leaves 1.5, while a call 50
        // ms after that is refused without any refill.
        if (now - this.lastRefill >= this.minInterval) {
            if (this.tokens < this.capacity) {
                double elapsed = ((double) (now - this.lastRefill));
                double period = ((double) this.refillPeriod);
                double refill = elapsed / period;
                // Skips gains that are zero or negative, for example when refillPeriod and elapsed
                // time give no positive ratio.
                if (refill > 0.0) {
                    this.tokens = Math.min(
                            (double) this.capacity,
                            (refill + this.tokens));
                }
            }

            // Moves on every call that passes the interval check, granted or not, and also while
            // the bucket is full. Time spent full therefore earns no credit later.
            this.lastRefill = now;
            if (this.tokens >= 1.0) {
                this.tokens -= 1.0;
                return true;
            } else {
                // The refusal message is the limiter's name placed between two decoded fragments;
                // the outer else branch builds the same message.
                String temp = decodeString(
                        encodedData[20],
                        encodedData[20],
                        encodedData[8]).intern() + this.name
                        + decodeString(encodedData[8],
                        encodedData[8],
                        encodedData[20]).intern();
                AppLogger2.info(temp);
            }
        } else {
            String temp = decodeString(encodedData[20],
                    encodedData[20],
                    encodedData[8]).intern() + this.name
                    + decodeString(encodedData[8],
                    encodedData[8],
                    encodedData[20]).intern();
            AppLogger2.info(temp);
        }
        return false;
    }
}
