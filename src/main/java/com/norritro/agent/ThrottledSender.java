/*
 * Wraps a SessionFileUploader so each upload passes through a RetryGate. When the gate refuses at
 * the current nanosecond time, the batch is reported as not accepted and no upload is tried.
 * Otherwise the result is fed back to the gate: recordSuccess on success, and recordFailure with
 * the attempt time on failure.
 */
package com.norritro.agent;

import java.io.File;
import java.util.List;

class ThrottledSender implements BatchPredicate {
    private final SessionFileUploader sender;
    private final RetryGate retryGate;
    
    // Retry configuration
    private static final int RETRY_LIMIT = 5;
    private static final int BASE_DELAY_MS = 1000;
    private static final int BACKOFF_MULTIPLIER = 8;
    private static final double JITTER_RATIO = 0.1;
    
    public static ThrottledSender create(SessionFileUploader baseSender) {
        // Passes 1000 and 8 to BackoffDelays, adds a 0.1 jitter ratio, and caps retries at 5
        // through RetryLimit; the gate applies the combined policy.
        JitteredBackoff jitteredBackoff = new JitteredBackoff(new BackoffDelays(BASE_DELAY_MS, BACKOFF_MULTIPLIER), JITTER_RATIO);
        
        RetryLimit stopPolicy = new RetryLimit(RETRY_LIMIT);
        
        RetryPolicy retryPolicy = new RetryPolicy(jitteredBackoff, stopPolicy);
        RetryGate gate = new RetryGate(retryPolicy);
        
        return new ThrottledSender(baseSender, gate);
    }
    
    ThrottledSender(SessionFileUploader sender, RetryGate retryGate) {
        this.sender = sender;
        this.retryGate = retryGate;
    }
    
    @Override
    public boolean accepts(List<File> result) {
        // One timestamp serves both the gate check and any failure record, so the recorded failure
        // time matches the check; nanoTime is monotonic, so clock changes do not affect it.
        long now = System.nanoTime();
        
        if (!retryGate.allows(now)) {
            // A false result leaves the files pending, and SessionController stops its flush loop
            // when it sees false.
            return false;
        }
        
        boolean success = sender.accepts(result);
        
        if (success) {
            retryGate.recordSuccess();
            return true;
        } else {
            retryGate.recordFailure(now);
            return false;
        }
    }
}
