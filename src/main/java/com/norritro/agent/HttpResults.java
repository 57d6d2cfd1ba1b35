package com.norritro.agent;

/**
 * Sorts an HTTP status: 0 for 2xx, 1 for a refusal that a retry may pass (4xx/5xx), 2 otherwise.
 */
final class HttpResults {
    private HttpResults() {
    }

    static int resultOf(int code) {
        if (code >= 200 && code <= 299) {
            return 0;
        }
        if (code >= 400 && code <= 599) {
            return 1;
        }
        return 2;
    }
}
