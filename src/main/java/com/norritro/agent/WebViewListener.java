/*
 * Finish listener installed by AdOverlayController.setUpLayout; it calls notifyShown on the web
 * view it receives.
 */
package com.norritro.agent;

class WebViewListener implements BridgeWebViewClient.FinishListener {
    final AdOverlayController outer;

    WebViewListener(AdOverlayController o) {
        outer = o;
    }

    @Override
    public void onFinished(AdWebView e) {
        e.notifyShown();
    }
}
