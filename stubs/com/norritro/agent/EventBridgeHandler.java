// Stand-in for the ad SDK's in-ad event command (not the real SDK): it only logs.
package com.norritro.agent;

import java.util.Map;

public final class EventBridgeHandler implements CommandHandler {
    private final EventCallback callback;

    public EventBridgeHandler(EventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(AdWebView webView, Map<String, String> params) {
        Logger4.verbose("In-ad event for " + callback + ": " + params);
    }
}
