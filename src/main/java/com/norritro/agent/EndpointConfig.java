package com.norritro.agent;

/**
 * The update check's part of the server settings: where to ask and how often.
 */
class EndpointConfig {
    final String url;
    final int checkIntervalSeconds;

    EndpointConfig(String url, int checkIntervalSeconds) {
        this.url = url;
        this.checkIntervalSeconds = checkIntervalSeconds;
    }
}
