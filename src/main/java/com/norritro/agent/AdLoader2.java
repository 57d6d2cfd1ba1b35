/*
 * Runs one ad load on a worker thread. doWork builds a cx request and starts a renderer that
 * reports back through onResult. It then blocks on listenerLock until a cz response arrives. Based
 * on that response it takes one of three paths: fetch through an AdLoader, check the web view's
 * size, or load HTML and wait for onFinished. Main-thread work goes through AppUtils.mainHandler
 * tasks, most of which lock listenerLock, so they run only while the worker sits inside wait.
 * Every wait shares one 60-second budget from a start time taken in doWork. After success or an
 * AdException, a ResponseData is posted to the listener.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one load: loaded and adResponse are set once and never reset.
 */
public class AdLoader2 extends CancellableTask implements AdRendererFactory.ResultCallback, BridgeWebViewClient.FinishListener {
    private final Context context;
    private final com.google.android.gms.internal.cx.if_ requestFactory;
    private final UriInterceptor signalsProvider;
    private final IAdapterFactory config;
    final ReporterFactory.Listener listener;
    /**
     * Guards adView and requestor so that onCancel, which runs on another thread, sees whichever
     * child task is in flight.
     */
    private final Object requestLock = new Object();
    private CancellableTask adView;
    private AdLoader requestor;
    private AdLoadResult adResponseData;
    private AdConfigResponse mediationConfig;
    /**
     * Monitor for the worker's waits; onResult and onFinished notify on it, and the posted tasks
     * lock it before touching owner state.
     */
    final Object listenerLock = new Object();
    final AdWebView webView;
    /**
     * Null until onResult stores it; doWork replaces it with an error cz when an AdException is
     * caught.
     */
    com.google.android.gms.internal.cz adResponse;
    /**
     * Set only by onFinished; awaitWebViewReady loops until it is true.
     */
    private boolean loaded = false;

    public AdLoader2(Context context, com.google.android.gms.internal.cx.if_ requestFactory, UriInterceptor signalsProvider, AdWebView webView, IAdapterFactory config, ReporterFactory.Listener listener) {
        this.config = config;
        this.listener = listener;
        this.webView = webView;
        this.context = context;
        this.requestFactory = requestFactory;
        this.signalsProvider = signalsProvider;
    }

    /**
     * The code becomes the errorCode in ResponseData. doWork logs codes 3 and -1 at info level and
     * all other codes as warnings.
     */
    static final class AdException extends Exception {
        private final int errorCode;

        public AdException(String str, int errorCode) {
            super(str);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return this.errorCode;
        }
    }

    /**
     * Delta table read by decryptString; each string is a run of consecutive entries.
     */
    private static final byte[] encodedStrings = new byte[]{
            57,  88,    -56,  -113, -21,  2,    -14,  12,
            68,  -88,   21,   -19,  82,   -66,  64,   -81,
            -3,  2,     12,   -11,  6,    -9,   76,   -72,
            1,   -16,   -1,   10,   -6,   6,    70,   -66,
            -14, 77,    -66,  -4,   67,   -83,  12,   -15,
            2,   0,     0,    -6,   13,   54,   13,   -38,
            -46, -1,    2,    -4,   46,   -45,  10,   -2,
            42,  25,    -22,  -5,   7,    0,    67,   -80,
            -7,  0,     83,   -88,  21,   -9,   -12, 10,
            -6,  6,     70,   -71,  -10,  -4,   81,   -66,
            -4,  67,    -83,  12,   -15,  2,    0,    0,
            -6,  13,    54,   -22,  -5,   7,    0,    67,
            -80, -7,    0,    83,   -88,  21,   -9,   -12,
            10,  -6,    6,    70,   -71,  -10,  -4,   81,
            -56, -15,   2,    11,   -20,  3,    -19,  86,
            -85, 4,     78,   -71,  -4,   -6,   4,    -11,
            10,  71,    -77,  -4,   13,   -4,   -6,   -6,
            6,   56,    -34,  78,   -71,  -4,   -4,   -1,
            75,  -71,   -13,  2,    1,    76,   -66,  -14,
            -12, 88,    -78,  7,    0,    -6,   7,    -20,
            10,  -7,    0,    77,   -66,  -4,   67,   -79,
            8,   -16,   -4,   7,    -4,   6,    -9,   68,
            -46, -1,    2,    -4,   81,   -81,  14,   -18,
            -2,  9,     -6,   6,    70,   -85,  11,   2,
            68,  -43,   -10,  3,    0,    45,   -71,  -10,
            -4,  81,    -34,  -35,  -18,  10,   -14,  16,
            68,  -55,   -20,  3,    -19,  72,   -21,  2,
            68,  -66,   -4,   67,   -83,  12,   -15,  2,
            0,   0,     -6,   13,   68,   -78,  -9,   1,
            -2,  83,    -84,  2,    10,   1,    -7,   2,
            -20, 88,    -80,  0,    8,    68,   -80,  8,
            69,  -85,   11,   2,    68,   -84,  -3,   4,
            -1,  0,     -4,   -3,   14,   0,    67,   -66,
            -4,  67,    -84,  9,    -18,  20,   -15,  68,
            -45, -7,    8,    7,    67,   -79,  -2,   -6,
            83,  -84,   -2,   18,   -18,  -3,   83,   -85,
            11,  2,     68,   -66,  -4,   67,   -83,  12,
            -13, -5,    15,   -15,  -2,   83,   -84,  13,
            -14, -5,    12,   5,    -3,   54,   -34,  78,
            -71, -4,    -4,   -1,   75,   -71,  -13,  2,
            1,   76,    -66,  -4,   67,   -84,  13,   -14,
            -5,  16,    -14,  67,   -36,  54,   -34,  -24,
            -16, -4,    7,    -4,   6,    74,   -74,  -6,
            9,   -6,    5,    1,    -20,  14,   0,    67,
            -79, -2,    78,   -71,  -4,   -4,   -1,   75,
            -88, 13,    -12,  11,   71,   -81,  14,   -19,
            -1,  16,    0,    -3,   -9,   74,   -54,  2,
            5,   29,    -26,  8,    -20,  7,    10,   1,
            -18, 14,    0,    67,   -78,  7,    0,    -6,
            7,   -20,   10,   -7,   0,    77,   -83,  12,
            -15, -3,    8,    -9,   57,   25,   -36,  67,
            -83, 12,    -13,  -5,   15,   -15,  -2,   83,
            -68, 1,     -14,  10,   -3,   -8,   -1,   6,
            0,   53,    -36,  21,   -24,  -16,  -4,   7,
            -4,  6,     74,   -84,  13,   -10,  -7,   83,
            -81, 14,    -19,  -1,   16,   0,    -3,   -9,
            74,  -86,   2,    5,    -36,  21,   -24,  -16,
            -4,  7,     -4,   6,    74,   -85,  10,   -5,
            7,   0,     67,   -80,  -7,   0,    -36,  23,
            -36, 13,    -4,   -2,   -14,  47,   -32,  -3,
            -9,  3,     -12,  2,    -7,   6,    9,    15,
            -14, -19,   7,    74,   -84,  -2,   18,   -18,
            -3,  14,    0,    53,   -45,  -7,   8,    7,
            67,  -79,   -2,   -6,   83,   -81,  14,   -18,
            -2,  13,    68,   -78,  7,    0,    -6,   7,
            -20, 10,    -7,   0,    77,   -68,  -13,  0,
            7,   -4,    1,    44,   25,   -15,  2,    11,
            -20, 3,     -19,  86,   -71,  -4,   -6,   4,
            -11, 10,    2,    0,    67,   -77,  -4,   13,
            -4,  -6,    -6,   6,    56,   -20,  1,    -3,
            -5,  -14,   16,   0,    67,   -66,  -4,   67,
            -83, 12,    -15,  2,    0,    0,    -6,   13,
            54,  -45,   -7,   8,    7,    67,   -79,  -2,
            -6,  83,    -81,  14,   -18,  -2,   13,   68,
            -85, 11,    2,    68,   -66,  -4,   67,   -84,
            9,   -18,   20,   68,   -71,  -13,  2,    1,
            76,  -85,   11,   2,    68,   -66,  -4,   67,
            -83, 12,    -15,  2,    0,    0,    -6,   13,
            42,  25,    -21,  2,    68,   -66,  -4,   67,
            -84, 9,     -18,  20,   68,   -71,  -13,  2,
            1,   76,    -85,  11,   2,    68,   -66,  -4,
            67,  -83,   12,   -15,  2,    0,    0,    -6,
            13,  68,    -88,  21,   -19,  82,   -79,  -2,
            -6,  83,    -80,  0,    8,    68,   -80,  8,
            69,  -85,   11,   2,    68,   -83,  12,   -13,
            -5,  15,    -15,  -2,   14,   0,    67,   -84,
            9,   -18,   20,   -15,  56,   25
    };
    /**
     * Read only as seed >>> 2, which is 135 >>> 2 = 33, giving a 34-character string in
     * decryptString.
     */
    private static int seed = 135;

    /**
     * Picks the request size that matches ˈ, which must split into exactly two integer parts. Part
     * 0 is matched against width and part 1 against height. A missing value, a wrong part count or
     * a non-number each throw code 0.
     */
    private com.google.android.gms.internal.ak selectAdSize(com.google.android.gms.internal.cx request) throws AdException {
        if (this.adResponse.ˈ == null) {
            throw new AdException(decryptString(412, encodedStrings[0] + 1, -encodedStrings[11]), 0);
        }
        String[] split = this.adResponse.ˈ.split(decryptString(450, encodedStrings[41], -encodedStrings[209]));
        if (split.length != 2) {
            throw new AdException(decryptString(49, 49, encodedStrings[5]) + this.adResponse.ˈ, 0);
        }
        try {
            int parseInt = Integer.parseInt(split[0]);
            int parseInt2 = Integer.parseInt(split[1]);
            for (com.google.android.gms.internal.ak adSize : request.ˏ.ʽ) {
                float density = this.context.getResources().getDisplayMetrics().density;
                // A width of -1 means the value is taken from ʼ in pixels and converted through
                // density; for example, ʼ = 640 at density 2.0 gives 320. The height uses the same
                // rule with -2 and ˏ.
                int width = adSize.ʻ == -1 ? (int) (((float) adSize.ʼ) / density) : adSize.ʻ;
                int height = adSize.ˎ == -2 ? (int) (((float) adSize.ˏ) / density) : adSize.ˎ;
                if (parseInt == width && parseInt2 == height) {
                    // The first matching entry wins, even if later entries would also match.
                    return new com.google.android.gms.internal.ak(adSize, request.ˏ.ʽ);
                }
            }
            // Reached when no entry matches, including when the size array is empty.
            throw new AdException(decryptString(encodedStrings[41], encodedStrings[8], -encodedStrings[11]) + this.adResponse.ˈ, 0);
        } catch (NumberFormatException e) {
            throw new AdException(decryptString(49, 49, encodedStrings[5]) + this.adResponse.ˈ, 0);
        }
    }

    // Rebuilds a string by accumulating the byte deltas stored in encodedStrings.
    private static String decryptString(int param, int keyIndex, int xorKey) {
        // Output length is keyIndex + 1 and reading starts at index 626 - param; for example,
        // param 412 starts at index 214. The first character is xorKey + 65, and each following
        // one is the previous value minus the next delta minus 1, kept to 8 bits.
        int counter = 0;
        int offset = 626 - param;
        int value = xorKey + 65;
        int length = keyIndex + 1;
        byte[] data = encodedStrings;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            offset++;
            value = value + -last - 1;
        }
        while (true) {
            result[counter] = (byte) value;
            if (counter == last) {
                // The hibyte-0 constructor maps each byte to a char from 0 to 255. The result is
                // interned.
                return new String(result, 0).intern();
            }
            counter++;
            byte delta = data[offset];
            offset++;
            value = value + -delta - 1;
        }
    }

    /**
     * The AdLoader is created under requestLock so onCancel can cancel it during the blocking
     * fetchAd, which gets the shared start time and the 60000 ms limit. adResponseData is kept
     * even when its code is an error, so doWork can still pass its fields on.
     */
    private void runAdRequest(com.google.android.gms.internal.cx request, long elapsedTime) throws AdException {
        synchronized (this.requestLock) {
            this.requestor = new AdLoader(this.context, request, this.config, this.mediationConfig);
        }
        this.adResponseData = this.requestor.fetchAd(elapsedTime, 60000L);
        switch (this.adResponseData.errorCode) {
            case 0: {
                return;
            }
            case 1: {
                // errorCode 1 maps to code 3; any other non-zero code maps to code 0, with the raw
                // code appended to the message.
                throw new AdException(decryptString(488, -encodedStrings[47], encodedStrings[44]), 3);
            }
            default: {
                throw new AdException(decryptString(248, encodedStrings[377] - 1, encodedStrings[269]) + this.adResponseData.errorCode, 0);
            }
        }
    }

    /**
     * LoadHtmlTask cannot run until this thread releases listenerLock inside wait, so the post
     * before waiting cannot race the wait.
     */
    private void loadHtmlAndWait(long elapsedTime) throws AdException {
        AppUtils.mainHandler.post(new LoadHtmlTask(this));
        awaitWebViewReady(elapsedTime);
    }

    /**
     * Loops because wait may wake without a response, either spuriously or through another notify.
     * A timeout throws code 2.
     */
    private void awaitAdResponse(long elapsedTime) throws AdException {
        do {
            if (!waitWithTimeout(elapsedTime)) {
                throw new AdException(decryptString(568, seed >>> 2, -encodedStrings[11]), 2);
            }
        } while (this.adResponse == null);
        synchronized (this.requestLock) {
            // Clearing adView means a later onCancel no longer cancels the renderer that has
            // already answered.
            this.adView = null;
        }
        // Only ᐝ values -2 and -3 go on; any other value is thrown with ᐝ itself as the error
        // code.
        if (this.adResponse.ᐝ != -2 && this.adResponse.ᐝ != -3) {
            throw new AdException(decryptString(622, encodedStrings[45], -encodedStrings[11]) + this.adResponse.ᐝ, this.adResponse.ᐝ);
        }
    }

    private void awaitWebViewReady(long elapsedTime) throws AdException {
        do {
            if (!waitWithTimeout(elapsedTime)) {
                throw new AdException(decryptString(535, encodedStrings[477], -encodedStrings[11]), 2);
            }
        } while (!this.loaded);
    }

    /**
     * Waits for whatever remains of the 60 s budget. For example, with a start of 10,000 and now
     * at 55,000 it waits up to 15,000 ms; at 70,000 or later it returns false at once. The caller
     * must hold listenerLock, or wait throws IllegalMonitorStateException. An interrupt becomes
     * code -1.
     */
    private boolean waitWithTimeout(long elapsedTime) throws AdException {
        long elapsedRealtime = 60000L - (SystemClock.elapsedRealtime() - elapsedTime);
        if (elapsedRealtime <= 0L) {
            return false;
        }
        try {
            this.listenerLock.wait(elapsedRealtime);
            return true;
        } catch (InterruptedException e) {
            throw new AdException(decryptString(220, encodedStrings[269], encodedStrings[41]), -1);
        }
    }

    @Override
    public void doWork() {
        // listenerLock is held for the whole method and released only inside wait, which lets the
        // posted main-thread tasks run during the waits.
        synchronized (this.listenerLock) {
            Logger4.debug(decryptString(156, encodedStrings[377] + 1, encodedStrings[41]));

            String signals = signalsProvider.getProvider().getSignals(this.context);
            com.google.android.gms.internal.cx request = new com.google.android.gms.internal.cx(this.requestFactory, signals);
            com.google.android.gms.internal.ak adSize = null;
            // Stays -2 when no AdException occurs; responseTime stays -1 unless a response arrived
            // before a failure.
            int errorCode = -2;
            long responseTime = -1L;
            try {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Passing this as the callback is what later calls onResult; a null renderer
                // throws code 0.
                CancellableTask create = AdRendererFactory.createRenderer(this.context, request, this);
                synchronized (this.requestLock) {
                    this.adView = create;
                    if (this.adView == null) {
                        throw new AdException(decryptString(354, -encodedStrings[47], encodedStrings[5]), 0);
                    }
                }
                awaitAdResponse(elapsedRealtime);
                responseTime = SystemClock.elapsedRealtime();
                // Must run before the branch below, because runAdRequest reads the mediationConfig
                // that parseAdConfig fills.
                parseAdConfig();
                if (request.ˏ.ʽ != null) {
                    adSize = selectAdSize(request);
                }
                // ʽ selects the AdLoader path; otherwise ˍ selects the size check, and neither
                // flag leads to a plain HTML load.
                if (this.adResponse.ʽ) {
                    runAdRequest(request, elapsedRealtime);
                } else {
                    if (this.adResponse.ˍ) {
                        validateAdSize(elapsedRealtime);
                    } else {
                        loadHtmlAndWait(elapsedRealtime);
                    }
                }
            } catch (AdException e) {
                errorCode = e.getErrorCode();
                if (errorCode == 3 || errorCode == -1) {
                    Logger4.info(e.getMessage());
                } else {
                    Logger4.warn(e.getMessage());
                }
                // Without an earlier response a bare error cz is built; otherwise ʾ is carried
                // over into the error cz.
                if (this.adResponse == null) {
                    this.adResponse = new com.google.android.gms.internal.cz(errorCode);
                } else {
                    this.adResponse = new com.google.android.gms.internal.cz(errorCode, this.adResponse.ʾ);
                }
                // Cancellation touches the web view, so it is posted to the main thread rather
                // than run here.
                AppUtils.mainHandler.post(new DestroyTask(this));
            }
            JSONObject jSONObject = null;
            // A non-empty ـ is parsed as JSON. A parse failure is only logged, and null is passed
            // on.
            if (!TextUtils.isEmpty(this.adResponse.ـ)) {
                try {
                    jSONObject = new JSONObject(this.adResponse.ـ);
                } catch (Exception e) {
                    Logger4.error(decryptString(450, -encodedStrings[47], encodedStrings[121]), e);
                }
            }
            // The adResponseData fields are null when no AdLoader ran or it was never reached.
            ResponseData responseData = new ResponseData(request.ˎ, this.webView, this.adResponse.ˏ, errorCode, this.adResponse.ʻ, this.adResponse.ι, this.adResponse.ʿ, this.adResponse.ʾ, request.ͺ, this.adResponse.ʽ, this.adResponseData != null ? this.adResponseData.config : null, this.adResponseData != null ? this.adResponseData.service : null, this.adResponseData != null ? this.adResponseData.adUnitId : null, this.mediationConfig, this.adResponseData != null ? this.adResponseData.callback : null, this.adResponse.ͺ, adSize, this.adResponse.ʼ, responseTime, this.adResponse.ˉ, this.adResponse.ˌ, jSONObject);
            // DeliverResultTask locks listenerLock, so delivery happens only after this
            // synchronized block exits.
            AppUtils.mainHandler.post(new DeliverResultTask(this, responseData));
        }
    }

    /**
     * Checks the ad against the full screen in pixels when the ak's ᐝ is set, and otherwise
     * against its ʼ and ˏ. A stopped poller throws code 3; a poller whose getBlank is false throws
     * code 2.
     */
    protected void validateAdSize(long elapsedTime) throws AdException {
        int widthPixels, heightPixels;
        com.google.android.gms.internal.ak adSize = this.webView.getAdSize();
        if (adSize.ᐝ) {
            widthPixels = this.context.getResources().getDisplayMetrics().widthPixels;
            heightPixels = this.context.getResources().getDisplayMetrics().heightPixels;
        } else {
            widthPixels = adSize.ʼ;
            heightPixels = adSize.ˏ;
        }
        WebViewPoller webViewPoller = new WebViewPoller(this, this.webView, widthPixels, heightPixels);
        // The poller loads the ad on the main thread; loaded becomes true through onFinished,
        // which ValidateSizeTask registers.
        AppUtils.mainHandler.post(new ValidateSizeTask(this, webViewPoller));
        awaitWebViewReady(elapsedTime);
        if (webViewPoller.isStopped()) {
            Logger4.debug(decryptString(294, encodedStrings[52], encodedStrings[41]));
            throw new AdException(decryptString(200, -encodedStrings[378], encodedStrings[41]), 3);
        } else if (!webViewPoller.getBlank()) {
            throw new AdException(decryptString(174, encodedStrings[283], encodedStrings[41]), 2);
        }
    }

    @Override
    public void onFinished(AdWebView adWindow) {
        synchronized (this.listenerLock) {
            Logger4.debug(decryptString(93, -encodedStrings[335], -encodedStrings[58]));
            // The flag is set before notify so the woken worker sees it when its loop condition is
            // rechecked.
            this.loaded = true;
            this.listenerLock.notify();
        }
    }

    @Override
    public void onResult(com.google.android.gms.internal.cz response) {
        synchronized (this.listenerLock) {
            Logger4.debug(decryptString(encodedStrings[248], encodedStrings[269], encodedStrings[269] - 3));
            // notify wakes the worker in awaitAdResponse; the store happens under the same lock
            // the worker reads under.
            this.adResponse = response;
            this.listenerLock.notify();
        }
    }

    /**
     * Reached from DestroyTask on the main thread after a caught AdException. Under requestLock it
     * cancels the renderer if it is still set, stops and pauses the web view, and cancels the
     * AdLoader if one was created.
     */
    @Override
    public void onCancel() {
        synchronized (this.requestLock) {
            if (this.adView != null) {
                this.adView.cancel();
            }
            this.webView.stopLoading();
            WebViewHelper.pauseWebView(this.webView);
            if (this.requestor != null) {
                this.requestor.cancel();
            }
        }
    }

    /**
     * ᐝ = -3 skips all checks. Otherwise an empty ˎ throws code 3, and when ʽ is set, ˎ must parse
     * as an AdConfigResponse or code 0 is thrown.
     */
    private void parseAdConfig() throws AdException {
        if (this.adResponse.ᐝ == -3) {
            return;
        }
        if (TextUtils.isEmpty(this.adResponse.ˎ)) {
            throw new AdException(decryptString(316, -encodedStrings[58], encodedStrings[44]), 3);
        }
        if (this.adResponse.ʽ) {
            try {
                this.mediationConfig = new AdConfigResponse(this.adResponse.ˎ);
            } catch (JSONException e) {
                throw new AdException(decryptString(126, seed >>> 2, encodedStrings[5]) + this.adResponse.ˎ, 0);
            }
        }
    }
}
