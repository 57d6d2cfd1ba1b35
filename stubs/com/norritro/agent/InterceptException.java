// Stand-in for the ad SDK's click-rewrite failure (not the real SDK).
package com.norritro.agent;

public final class InterceptException extends Exception {
    public InterceptException(String message) {
        super(message);
    }
}
