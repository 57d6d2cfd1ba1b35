// Stand-in for the ad SDK's web view (not the real SDK). Under Robolectric no page or script
// runs, so after each URL or data load (not a javascript: one) it posts the current client's
// onPageStarted and onPageFinished to the main looper; it fetches nothing itself. It plays only
// the plain part of the ad server page's script (the page at AdIdentity's URL): a javascript: call
// that carries the request JSON hands the ad server's URL with that request (parameter "request")
// to the page's content handler (PageLoadTask), which PageFetcher then fetches; a call without a
// request goes to the page's error handler.
package com.norritro.agent;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class AdWebView extends WebView {
    private final MutableContextWrapper contextWrapper;
    private final UriInterceptor uriInterceptor;
    private final com.google.android.gms.internal.dx adInfo;
    private final RequestMonitor requestMonitor = new RequestMonitor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private com.google.android.gms.internal.ak adSize;
    private final boolean remote;
    private BridgeWebViewClient client;
    private WebViewClient currentClient;
    private AdOverlayController overlay;
    private boolean inOverlay;
    private String pageUrl;

    protected AdWebView(MutableContextWrapper context, com.google.android.gms.internal.ak adSize, boolean remote,
            UriInterceptor uriInterceptor, com.google.android.gms.internal.dx adInfo) {
        super(context);
        this.contextWrapper = context;
        this.adSize = adSize;
        this.remote = remote;
        this.uriInterceptor = uriInterceptor;
        this.adInfo = adInfo;
        setBackgroundColor(0);
        setWillNotDraw(false);
        WebViewHelper.configureSettings(context, getSettings());
        WebSettingsHelper.configure(context, getSettings());
    }

    /** A web view for an ad of the given size, with its bridge client and chrome client. */
    public static AdWebView create(Context context, com.google.android.gms.internal.ak adSize, boolean remote,
            boolean enabled, UriInterceptor uriInterceptor, com.google.android.gms.internal.dx adInfo) {
        AdWebView webView = new AdWebView(new MutableContextWrapper(context), adSize, remote, uriInterceptor, adInfo);
        webView.setWebViewClient(new LocalFileWebViewClient(webView, enabled));
        webView.setWebChromeClient(new FullscreenChromeClient(webView));
        return webView;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        this.currentClient = client;
        if (client instanceof BridgeWebViewClient) {
            this.client = (BridgeWebViewClient) client;
        }
    }

    /** The bridge client that handles the ad's commands. */
    public BridgeWebViewClient getClient() {
        return client;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (url == null || !url.startsWith("javascript:")) {
            pageUrl = url;
            postPageLoad(url);
        } else if (pageUrl != null && pageUrl.equals(new AdIdentity().getName())) {
            playAdScript(url);
        }
    }

    private void playAdScript(String call) {
        int start = call.indexOf('{');
        int end = call.lastIndexOf('}');
        Uri.Builder command = new Uri.Builder().scheme(BridgeWebViewClient.internalScheme())
                .authority(BridgeWebViewClient.internalHost());
        if (start < 0 || end < start) {
            command.path(PageLoadTask.errorHandlerPath());
        } else {
            String adUrl = Uri.parse(pageUrl).buildUpon()
                    .appendQueryParameter("request", call.substring(start, end + 1)).build().toString();
            command.path(PageLoadTask.contentHandlerPath()).appendQueryParameter(PlaceholderHandler.contentKey(), adUrl);
        }
        final String uri = command.build().toString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    client.shouldOverrideUrlLoading(AdWebView.this, uri);
                }
            }
        });
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        postPageLoad(baseUrl == null ? "about:blank" : baseUrl);
    }

    private void postPageLoad(final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebViewClient pageClient = currentClient;
                if (pageClient != null) {
                    pageClient.onPageStarted(AdWebView.this, url, (Bitmap) null);
                    pageClient.onPageFinished(AdWebView.this, url);
                }
            }
        });
    }

    /** No renderer places the view on this host: it takes the frame that its parent lays out. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
    }

    /** Sends a message with its values to the ad's script. */
    public void sendMessage(String name, JSONObject values) {
        String json = values == null ? "{}" : values.toString();
        loadUrl("javascript:onAdMessage('" + name + "'," + json + ");");
    }

    /** Fires an event with its values in the ad's script. */
    public void dispatchEvent(String name, Map<String, ?> values) {
        try {
            sendMessage(name, AgentUtils.mapToJson(values));
        } catch (JSONException e) {
            Logger4.warn("Could not convert the event's values to JSON.");
        }
    }

    /** Tells the ad's script that it is shown. */
    public void notifyShown() {
        dispatchEvent("onshow", new java.util.HashMap<String, String>());
    }

    public com.google.android.gms.internal.ak getAdSize() {
        return adSize;
    }

    public void setAdSize(com.google.android.gms.internal.ak adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public com.google.android.gms.internal.dx getAdInfo() {
        return adInfo;
    }

    public UriInterceptor getUriInterceptor() {
        return uriInterceptor;
    }

    /** True when the ad is shown for another process. */
    public boolean isRemote() {
        return remote;
    }

    public void setContext(Context context) {
        contextWrapper.setBaseContext(context);
    }

    public void setOverlayController(AdOverlayController overlay) {
        this.overlay = overlay;
    }

    public AdOverlayController getOverlayController() {
        return overlay;
    }

    /** True while the view is moved into an overlay. */
    public void setInOverlay(boolean inOverlay) {
        this.inOverlay = inOverlay;
    }

    public boolean useSecondScript() {
        return inOverlay;
    }

    /** Stops the page and drops the overlay. */
    public void cleanUp() {
        stopLoading();
        overlay = null;
    }

    public RequestMonitor getRequestMonitor() {
        return requestMonitor;
    }

    /** Hears the script requests that the client serves. */
    public static final class RequestMonitor {
        public void onRequestIntercepted() {
            Logger4.verbose("The ad's script was requested.");
        }
    }
}
