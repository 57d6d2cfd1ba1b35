/*
 * On the main thread, when ᐝ is -2, registers the owner as finish listener and hands the response
 * to the WebViewPoller; for any other value it does nothing.
 */
package com.norritro.agent;

class ValidateSizeTask implements Runnable {
    final AdLoader2 owner;
    final WebViewPoller layoutCheck;

    ValidateSizeTask(AdLoader2 owner, WebViewPoller layoutCheck) {
        this.owner = owner;
        this.layoutCheck = layoutCheck;
    }

    @Override
    public void run() {
        synchronized (owner.listenerLock) {
            if (owner.adResponse.ᐝ == -2) {
                // Registered before loadAd so that the load finishing reaches onFinished and wakes
                // awaitWebViewReady.
                owner.webView.getClient().setFinishListener(owner);
                this.layoutCheck.loadAd(owner.adResponse);
            }
        }
    }
}
