package com.norritro.agent;

/**
 * The management provider's own requests: drop the cached keys.
 */
public interface RequestHandler {
    void clearCache();
}
