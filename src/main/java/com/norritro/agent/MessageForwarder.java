/*
 * Routes an incoming bridge message to the tracker, which ignores its contents and only reruns an
 * unthrottled visibility check.
 */
package com.norritro.agent;

import java.util.Map;

class MessageForwarder implements CommandHandler {
    final ViewImpressionTracker maker;

    MessageForwarder(ViewImpressionTracker maker) {
        this.maker = maker;
    }

    @Override
    public void handle(AdWebView adWebView, Map<String, String> messages) {
        this.maker.onMessageReceived(adWebView, messages);
    }
}
