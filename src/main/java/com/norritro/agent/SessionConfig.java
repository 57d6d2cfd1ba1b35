package com.norritro.agent;

/**
 * The analytics part of the server settings. apiKey is the URL the event files go to.
 */
class SessionConfig {
    final String apiKey;
    final boolean enabled;
    final boolean answersEnabled;
    final boolean customEnabled;
    final int filterLimit;
    final int pollIntervalSeconds;
    final int queueLimit;
    final int batchLimit;
    final int maxFileSize;

    SessionConfig(String apiKey, boolean enabled, boolean answersEnabled, boolean customEnabled, int filterLimit,
            int pollIntervalSeconds, int queueLimit, int batchLimit, int maxFileSize) {
        this.apiKey = apiKey;
        this.enabled = enabled;
        this.answersEnabled = answersEnabled;
        this.customEnabled = customEnabled;
        this.filterLimit = filterLimit;
        this.pollIntervalSeconds = pollIntervalSeconds;
        this.queueLimit = queueLimit;
        this.batchLimit = batchLimit;
        this.maxFileSize = maxFileSize;
    }
}
