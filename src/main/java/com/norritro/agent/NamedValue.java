package com.norritro.agent;

/**
 * A pending report with the API key it goes out under.
 */
class NamedValue {
    final String apiKey;
    final PendingReport report;

    NamedValue(String apiKey, PendingReport report) {
        this.apiKey = apiKey;
        this.report = report;
    }
}
