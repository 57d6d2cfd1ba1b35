// Stand-in for the ad SDK's script-tag client (not the real SDK): once the tag's page finishes it
// schedules the poller's check for drawn content, and it stops the poller when the tag passes
// back to the given URL (no ad).
package com.norritro.agent;

import android.graphics.Bitmap;
import android.webkit.WebView;

public final class RedirectAwareWebViewClient extends LocalFileWebViewClient {
    private final WebViewPoller poller;
    private final String passbackUrl;

    public RedirectAwareWebViewClient(final WebViewPoller poller, AdWebView webView, String passbackUrl) {
        super(webView, false);
        this.poller = poller;
        this.passbackUrl = passbackUrl;
        setFinishListener(new BridgeWebViewClient.FinishListener() {
            @Override
            public void onFinished(AdWebView view) {
                poller.schedulePoll();
            }
        });
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (passbackUrl != null && passbackUrl.equals(url)) {
            Logger4.debug("The script tag passed back; no ad.");
            poller.stop();
        }
        super.onPageStarted(view, url, favicon);
    }
}
