// Stand-in for the ad SDK's app-event command (not the real SDK): it only logs.
package com.norritro.agent;

import java.util.Map;

public final class RequestBridgeHandler implements CommandHandler {
    private final AppEventHandler handler;

    public RequestBridgeHandler(AppEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handle(AdWebView webView, Map<String, String> params) {
        Logger4.verbose("App event for " + handler + ": " + params);
    }
}
