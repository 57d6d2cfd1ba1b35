/*
 * JsBridge backed by one AdWebView created in the constructor. Readiness is the web view client's
 * page-finished event, and incoming messages are routed by name through the client's handler
 * registry. Outgoing messages go straight to the web view.
 */
package com.norritro.agent;

import android.content.Context;

import org.json.JSONObject;

public class WebViewJsBridge implements JsBridge {
    private final AdWebView webView;

    public WebViewJsBridge(Context context, com.google.android.gms.internal.dx someDx) {
        // Each bridge owns its own web view instance.
        this.webView = AdWebView.create(context, new com.google.android.gms.internal.ak(), false, false, null, someDx);
    }

    @Override
    public void whenReady(ReadyCallback callback) {
        // Wraps the callback so the client's finish event reaches it.
        this.webView.getClient().setFinishListener(new WebViewLoadCallback(this, callback));
    }

    @Override
    public void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    @Override
    public void addMessageHandler(String name, CommandHandler handler) {
        this.webView.getClient().registerHandler(name, handler);
    }

    @Override
    public void sendMessage(String name, JSONObject data) {
        this.webView.sendMessage(name, data);
    }

    @Override
    public void removeMessageHandler(String name) {
        // Removal is done by registering null under the name, which replaces any handler
        // registered earlier for it.
        this.webView.getClient().registerHandler(name, null);
    }
}
