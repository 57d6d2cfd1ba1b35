/*
 * Adapts the web view client's page-finished event to a ReadyCallback. It fires onReady each time
 * a load finishes and ignores which web view finished.
 */
package com.norritro.agent;

class WebViewLoadCallback implements BridgeWebViewClient.FinishListener {
    final JsBridge.ReadyCallback callback;
    final WebViewJsBridge bridge;

    WebViewLoadCallback(WebViewJsBridge bridge, JsBridge.ReadyCallback callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public void onFinished(AdWebView adWebView) {
        this.callback.onReady();
    }
}
