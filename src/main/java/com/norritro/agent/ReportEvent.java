package com.norritro.agent;

/**
 * A key and value that ReportEventTask hands to the agent.
 */
final class ReportEvent {
    final String key;
    final String value;

    ReportEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
