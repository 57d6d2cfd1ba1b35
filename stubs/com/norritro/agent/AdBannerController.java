// Stand-in for the ad SDK's banner manager (not the real SDK): ClientLoader's fallback when Play
// services can't host the ad. A load runs an AdLoader2 into its AdWebView and reports to the
// registered Callback3; a loaded ad is tracked for viewability (CallbackRegistry) and refreshed
// by Debouncer after the response's refresh interval, else Debouncer's default. By transaction
// code: start destroys, stop pauses, close resumes, flush records an impression, reset stops a load.
package com.norritro.agent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;

import java.util.UUID;

public final class AdBannerController extends RemoteService.Stub implements ReporterFactory.Listener {
    private final Context context;
    private final String adUnitId;
    private final AdapterFactory adapterFactory;
    private final com.google.android.gms.internal.dx versionInfo;
    private final FrameLayout container;
    private final AdWebView webView;
    private com.google.android.gms.internal.ak adSize;
    private AdLoader2 loader;
    private ResponseData lastResponse;
    private Callback3 callback;
    private AgentService2 appEventListener;
    private CallbackRegistry2 observer;
    private final CallbackRegistry viewability = new CallbackRegistry();
    private final Debouncer refresh = new Debouncer(this);
    private int sequenceNumber;
    ViewImpressionTracker tracker;

    public AdBannerController(Context context, com.google.android.gms.internal.ak adSize, String adUnitId,
            AdapterFactory adapterFactory, com.google.android.gms.internal.dx versionInfo) {
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.adapterFactory = adapterFactory;
        this.versionInfo = versionInfo;
        this.container = new FrameLayout(context);
        this.webView = AdWebView.create(context, adSize, false, false, new UriInterceptor(), versionInfo);
        this.webView.setVisibility(View.GONE);
        this.container.addView(webView, adSize.ʼ, adSize.ˏ);
    }

    @Override
    public RemoteWrapper getSession() {
        return ObjectWrapper.wrap(container);
    }

    @Override
    public boolean verify(com.google.android.gms.internal.ah request) {
        if (loader != null) {
            Logger4.warn("An ad request is already in progress.");
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger4.warn("The app's own package is missing.");
        }
        com.google.android.gms.internal.cx.if_ parts = new com.google.android.gms.internal.cx.if_(null, request,
                adSize, adUnitId, context.getApplicationInfo(), packageInfo, null, Integer.toString(++sequenceNumber),
                UUID.randomUUID().toString(), versionInfo);
        loader = new AdLoader2(context, parts, new UriInterceptor(), webView, adapterFactory, this);
        loader.start();
        return true;
    }

    @Override
    public void onEvent(ResponseData response) {
        loader = null;
        viewability.releaseFor(lastResponse);
        lastResponse = response;
        try {
            if (response.responseCode == -2) {
                if (response.targeting != null) {
                    View adapterView = ObjectWrapper.unwrap(response.targeting.getWrapper());
                    container.removeAllViews();
                    container.addView(adapterView);
                } else {
                    webView.setVisibility(View.VISIBLE);
                    tracker = viewability.acquire(adSize, response);
                    tracker.addObserver(new SettingsWriter(webView));
                }
                // ResponseBuilder's refresh interval (ms) reaches ResponseData as loadedAt.
                if (response.loadedAt > 0) {
                    refresh.scheduleAfter(response.request, response.loadedAt);
                } else {
                    refresh.schedule(response.request);
                }
                if (callback != null) {
                    callback.onAdLeftApp();
                }
            } else if (callback != null) {
                callback.onError(response.responseCode);
            }
        } catch (RemoteException e) {
            Logger4.warn("Could not report the ad load.", e);
        }
    }

    @Override
    public boolean isActive() {
        return loader != null;
    }

    @Override
    public void start() {
        reset();
        refresh.cancel();
        viewability.releaseFor(lastResponse);
        webView.destroy();
    }

    @Override
    public void stop() {
        WebViewHelper.pauseWebView(webView);
        refresh.pause();
    }

    @Override
    public void close() {
        WebViewHelper.resumeWebView(webView);
        refresh.resume();
    }

    @Override
    public void flush() {
        if (lastResponse == null || lastResponse.impressionUrls == null) {
            Logger4.warn("No loaded ad to record an impression for.");
            return;
        }
        for (String url : lastResponse.impressionUrls) {
            new HttpPingTask(context, versionInfo.ˋ, url).start();
        }
    }

    @Override
    public void reset() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    @Override
    public void disconnect() {
        Logger4.warn("A banner has no interstitial to show.");
    }

    @Override
    public com.google.android.gms.internal.ak getConfig() {
        return adSize;
    }

    @Override
    public void setConfig(com.google.android.gms.internal.ak config) {
        this.adSize = config;
        webView.setAdSize(config);
    }

    @Override
    public void registerCallback(Callback3 callback) {
        this.callback = callback;
    }

    @Override
    public void registerListener(AgentService2 listener) {
        this.appEventListener = listener;
    }

    @Override
    public void registerObserver(CallbackRegistry2 observer) {
        this.observer = observer;
    }

    /**
     * What the shown ad tells of configuration changes (ConfigChangeListener); a stand-in load
     * shows no such ad, so it stays null.
     */
    AdState adState;

    /** Debouncer's tick (WeakCallbackRunnable) loads a fresh ad for the request. */
    void requestAd(com.google.android.gms.internal.ah request) {
        verify(request);
    }

    static final class AdState {
        Presenter presenter;
    }

    static final class Presenter {
        ConfigurationListener listener;
    }

    interface ConfigurationListener {
        void onConfigurationChanged();
    }
}
