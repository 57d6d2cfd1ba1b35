/*
 * Measures where an ad view sits on screen and how much of it is visible, and reports this as JSON
 * through a JsBridge. The constructor loads a page into the bridge, waits for it to become ready
 * and registers four message handlers. BridgeReadyListener then enables checks and registers a
 * screen-state receiver. From then on, layout and scroll callbacks, screen broadcasts and bridge
 * messages all funnel into checkVisibility. Under one lock it builds the geometry, posts it,
 * re-attaches tree listeners and notifies the listener. When the container or view is collected,
 * or stop is called, it detaches, posts a final record and stays detached.
 */
package com.norritro.agent;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ViewImpressionTracker implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
    /**
     * Held weakly. Once the container is collected, the next check calls stop instead of
     * reporting.
     */
    private final WeakReference<ResponseData> containerRef;
    private final Context context;
    final JsBridge bridge;
    private final KeyguardManager keyguardManager;
    /**
     * Set only by BridgeReadyListener. Until then checkVisibility is a no-op, so no geometry is
     * posted before the page is ready.
     */
    boolean ready;
    private final PowerManager powerManager;
    private BroadcastReceiver screenReceiver;
    final SessionInfo session;
    /**
     * True from construction until stop. After that, checks do nothing and a second stop does
     * nothing.
     */
    private boolean attached;
    private TrackerListener listener;
    /**
     * Starting at Long.MIN_VALUE makes the first throttled check pass. MIN_VALUE plus 100 ms of
     * nanos is still far below any nanoTime, and adding a positive value to MIN_VALUE cannot
     * overflow.
     */
    private long lastCheckNanos = Long.MIN_VALUE;
    /**
     * Guards attached, listener, screenReceiver and lastCheckNanos. checkVisibility calls stop
     * while already holding it, which works because synchronized is reentrant.
     */
    private final Object lock = new Object();
    /**
     * A set, so adding the same FlagWriter twice still notifies it once. It is only notified
     * through notifyObservers.
     */
    private HashSet<FlagWriter> observers = new HashSet<>();
    /**
     * The ViewTreeObserver the listeners were last added to. It starts empty, so the first
     * attachObservers always registers.
     */
    private WeakReference<ViewTreeObserver> observerRef;
    private final WeakReference<View> viewRef;
    private final WindowManager windowManager;
    /**
     * Minimum gap between scroll-driven checks: 100 ms, i.e. 100,000,000 ns.
     */
    private static final long THROTTLE_NANOS = TimeUnit.MILLISECONDS.toNanos(100);
    private static final byte[] encodedBytes = {7, -76, -119, 17, 70, -5, -12, -3, 19, -15, -36, 34, 17, -11, 13, -17, -15, 19,
            -4, 18, 3, -12, -2, 11, -22, 19, 10, -10, -7, 10, -7, -35, 45, 9, -7, 1, 14, -16, 15, -13, 0, 9, -42, 33, 9,
            5, -10, 11, 5, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2, 17, -11, 6, -1, -64, 37, -16,
            15, -13, 0, 9, 17, -16, -1, 50, 2, 17, -11, 13, -17, -15, 19, -4, 18, -39, 25, 5, -7, -20, 18, 9, 6, -11, 4,
            -8, 14, 1, -19, 12, 3, 71, -13, -4, 18, -22, 1, 7, 3, -3, 11, 5, -54, 37, -7, 13, -7, -2, -1, -9, -2, 1, 12,
            13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2, 17, -11, 6, -1, -64, 37, -16, 15, -13, 0, 9,
            17, -16, -9, 0, 10, -29, 19, 10, -10, -7, 10, -7, 11, -1, -9, -19, 19, -4, 18, -4, -1, -43, 44, -11, 1, -7,
            18, -11, -37, 44, -11, 1, 5, 3, -13, -1, 11, -22, 19, 10, -10, -7, 10, -7, -35, 45, 9, -14, 5, -10, 11, 8,
            30, -17, 2, 8, -2, 5, -7, -71, 65, 3, -68, 85, -7, -5, 11, -58, -26, 3, -34, 45, 9, 71, -13, 10, -10, -7, 7,
            3, -3, 11, 5, -54, 37, -7, 13, -7, -2, -1, 34, 17, -11, 13, -17, -69, 86, -13, -4, 18, -87, 85, -5, -12, -3,
            19, -15, -69, 70, -5, 8, 3, -7, -1, -54, 25, 6, -2, -17, 2, 8, -6, -1, -68, 65, 3, -68, 85, -7, -5, 11, -58,
            -26, -5, 1, -1, 8, -18, 13, 5, 7, -12, -11, 15, 13, 1, -10, 6, -1, 9, -4, -1, -46, 38, 27, 8, 3, 9, -3, -13,
            -69, 87, -15, 1, 3, -7, -69, 80, 2, -3, -12, 2, 14, 0, -10, 5, -7, -71, 65, 2, 17, -11, 13, -17, -69, 86,
            -13, -4, 18, -87, 68, -3, 19, -19, -51, 13, 5, 0, -5, -2, 12, 0, -4, -54, -11, 0, 56, 8, 0, -8, 5, -7, -4,
            3, 15, -69, 57, -57, 54, 11, 6, -19, 10, -7, -2, 9, -3, -6, 8, -61, 64, -9, 15, -69, 62, -12, 3, 15, -68,
            68, 1, -19, 19, -11, -6, -52, 68, -15, 7, -60, 63, -13, 19, -11, 13, -17, -54, 68, -15, 7, -62, 54, 12, 3,
            -13, -56, 73, -66, -4, -2, 58, 12, -7, -1, 5, 7, -12, 30, 22, -5, -12, -3, 19, -15, -36, 34, 17, -11, 13,
            -17, -15, 19, -4, 18, 2, 17, -11, 13, -17, -15, 19, -4, 18, -45, 9, -4, -1, -7, -5, 11, -1, -6, 20, -18, 14,
            -20, 17, -14, -13, -4, 18, -53, 45, 9, 3, -30, 41, 3, -5, -12, 19};
    private static int seed = 54;

    /**
     * Uses the container's requestContext both as the ad info source and as the tracked view. It
     * builds a WebViewJsBridge from that view's context and ad info.
     */
    public ViewImpressionTracker(com.google.android.gms.internal.ak adLoader, ResponseData textLayout) {
        this(adLoader, textLayout, textLayout.requestContext.getAdInfo(), textLayout.requestContext, new WebViewJsBridge(textLayout.requestContext.getContext(), textLayout.requestContext.getAdInfo()));
    }

    public ViewImpressionTracker(com.google.android.gms.internal.ak adLoader, ResponseData textLayout, com.google.android.gms.internal.dx someDx, View adView, JsBridge jsBridge) {
        this.containerRef = new WeakReference(textLayout);
        this.viewRef = new WeakReference(adView);
        this.observerRef = new WeakReference(null);
        this.attached = true;
        // The session id is the container's hashCode as a decimal string, so it is only as unique
        // as that hash.
        this.session = new SessionInfo(Integer.toString(textLayout.hashCode()), someDx, adLoader.ˋ, textLayout.json);
        this.bridge = jsBridge;
        this.windowManager = (WindowManager) adView.getContext().getSystemService(decodeString(277, -encodedBytes[249], encodedBytes[40]));
        this.powerManager = (PowerManager) adView.getContext().getApplicationContext().getSystemService(decodeString(189, encodedBytes[4], encodedBytes[0]));
        this.keyguardManager = (KeyguardManager) adView.getContext().getSystemService(decodeString(encodedBytes[14], encodedBytes[344] - 1, encodedBytes[103]));
        // The application context is stored because registerScreenReceiver and
        // unregisterScreenReceiver use it.
        this.context = adView.getContext().getApplicationContext();
        // Order matters: the page load is started, then the ready callback and message handlers
        // are attached to the same bridge.
        initBridge(jsBridge);
        jsBridge.whenReady(new BridgeReadyListener(this));
        registerHandlers(jsBridge);
        Logger4.info(decodeString(272, encodedBytes[370], -encodedBytes[31]) + this.session.getName());
    }

    @Override
    public void onGlobalLayout() {
        checkVisibility(false);
    }

    @Override
    public void onScrollChanged() {
        checkVisibility(true);
    }

    /**
     * A view can hand out a different ViewTreeObserver over time. Comparing against the remembered
     * one re-adds listeners only on a change, so calling this after every check does not stack
     * duplicates.
     */
    protected void attachObservers() {
        View adView = (View) this.viewRef.get();
        if (adView != null) {
            ViewTreeObserver viewTreeObserver = (ViewTreeObserver) this.observerRef.get();
            ViewTreeObserver viewTreeObserver2 = adView.getViewTreeObserver();
            if (viewTreeObserver2 != viewTreeObserver) {
                this.observerRef = new WeakReference(viewTreeObserver2);
                viewTreeObserver2.addOnScrollChangedListener(this);
                viewTreeObserver2.addOnGlobalLayoutListener(this);
            }
        }
    }

    protected void detachObservers() {
        ViewTreeObserver viewTreeObserver = (ViewTreeObserver) this.observerRef.get();
        // Removing listeners from an observer that is no longer alive throws
        // IllegalStateException, hence the isAlive test. Only the last remembered observer is
        // cleaned up.
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnScrollChangedListener(this);
            viewTreeObserver.removeGlobalOnLayoutListener(this);
        }
    }

    protected JSONObject createBaseInfo() throws JSONException {
        // Five fields: session id, start time, session type, name, and a current time in ms. That
        // time is derived from System.nanoTime, so it is monotonic and not wall-clock time.
        return new JSONObject().put(decodeString(185, encodedBytes[384], encodedBytes[432]), this.session.getSessionId()).put(decodeString(encodedBytes[206], -encodedBytes[383], encodedBytes[432]), this.session.getStartTime()).put(decodeString(381, -encodedBytes[421], encodedBytes[20]), TimeUnit.NANOSECONDS.toMillis(System.nanoTime())).put(decodeString(encodedBytes[40], encodedBytes[40] | 67, encodedBytes[432]), this.session.getSessionType()).put(decodeString(299, encodedBytes[344] - 1, encodedBytes[38]), this.session.getName());
    }

    protected int pixelsToDp(int pixels, DisplayMetrics dm) {
        // Truncates toward zero. For example, 1080 px at density 2.625 gives 411.43, which becomes
        // 411.
        return (int) (((float) pixels) / dm.density);
    }

    /**
     * Produces the base fields plus four rectangles, each with top, bottom, left and right in dp.
     * These are the screen (origin 0,0, display width and height), the view's on-screen bounds,
     * and its global and local visible rects. The density and the combined visibility flag are
     * added as well.
     */
    protected JSONObject buildViewInfo(View view) throws JSONException {
        int[] position = new int[2];
        int[] offset = new int[2];
        view.getLocationOnScreen(position);
        view.getLocationInWindow(offset);
        JSONObject baseJson = createBaseInfo();
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        Rect viewBounds = new Rect();
        // Example: a 300x250 px view at screen position (0,200) with density 2 yields bounds top
        // 100, bottom 225, left 0, right 150 in dp.
        viewBounds.left = position[0];
        viewBounds.top = position[1];
        viewBounds.right = viewBounds.left + view.getWidth();
        viewBounds.bottom = viewBounds.top + view.getHeight();
        Rect screenMetrics = new Rect();
        screenMetrics.right = this.windowManager.getDefaultDisplay().getWidth();
        screenMetrics.bottom = this.windowManager.getDefaultDisplay().getHeight();
        Rect globalVisibleRect = new Rect();
        // False when no part of the view is visible. The rect keeps whatever getGlobalVisibleRect
        // wrote.
        boolean isVisible = view.getGlobalVisibleRect(globalVisibleRect, null);
        Rect localVisibleRect = new Rect();
        view.getLocalVisibleRect(localVisibleRect);
        baseJson.put(decodeString(encodedBytes[58], encodedBytes[344], encodedBytes[35]), new JSONObject().put(decodeString(seed | 137, encodedBytes[420] - 1, encodedBytes[20]), pixelsToDp(screenMetrics.top, dm)).put(decodeString(129, -encodedBytes[249], encodedBytes[432] - 1), pixelsToDp(screenMetrics.bottom, dm)).put(decodeString(444, encodedBytes[105], encodedBytes[23]), pixelsToDp(screenMetrics.left, dm)).put(decodeString(355, encodedBytes[4], encodedBytes[45]), pixelsToDp(screenMetrics.right, dm))).put(decodeString(seed | 201, encodedBytes[4], encodedBytes[432]), new JSONObject().put(decodeString(seed | 137, encodedBytes[420] - 1, encodedBytes[20]), pixelsToDp(viewBounds.top, dm)).put(decodeString(129, -encodedBytes[249], encodedBytes[432] - 1), pixelsToDp(viewBounds.bottom, dm)).put(decodeString(444, encodedBytes[105], encodedBytes[23]), pixelsToDp(viewBounds.left, dm)).put(decodeString(355, encodedBytes[4], encodedBytes[45]), pixelsToDp(viewBounds.right, dm))).put(decodeString(292, encodedBytes[56], -encodedBytes[37]), new JSONObject().put(decodeString(seed | 137, encodedBytes[420] - 1, encodedBytes[20]), pixelsToDp(globalVisibleRect.top, dm)).put(decodeString(129, -encodedBytes[249], encodedBytes[432] - 1), pixelsToDp(globalVisibleRect.bottom, dm)).put(decodeString(444, encodedBytes[105], encodedBytes[23]), pixelsToDp(globalVisibleRect.left, dm)).put(decodeString(355, encodedBytes[4], encodedBytes[45]), pixelsToDp(globalVisibleRect.right, dm))).put(decodeString(458, -encodedBytes[403], encodedBytes[23]), new JSONObject().put(decodeString(seed | 137, encodedBytes[420] - 1, encodedBytes[20]), pixelsToDp(localVisibleRect.top, dm)).put(decodeString(129, -encodedBytes[249], encodedBytes[432] - 1), pixelsToDp(localVisibleRect.bottom, dm)).put(decodeString(444, encodedBytes[105], encodedBytes[23]), pixelsToDp(localVisibleRect.left, dm)).put(decodeString(355, encodedBytes[4], encodedBytes[45]), pixelsToDp(localVisibleRect.right, dm))).put(decodeString(441, encodedBytes[388], encodedBytes[98]), (double) dm.density).put(decodeString(320, -encodedBytes[421], encodedBytes[36]), isViewVisible(view, isVisible));
        return baseJson;
    }

    protected void registerScreenReceiver() {
        // Idempotent under the lock, so repeated ready callbacks register at most one receiver.
        synchronized (this.lock) {
            if (this.screenReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(decodeString(429, encodedBytes[176], encodedBytes[432]));
                intentFilter.addAction(decodeString(351, -encodedBytes[175], encodedBytes[432]));
                this.screenReceiver = new ScreenStateReceiver(this);
                this.context.registerReceiver(this.screenReceiver, intentFilter);
            }
        }
    }

    public void setListener(TrackerListener l) {
        synchronized (this.lock) {
            // Set under the lock because notifyListener reads it from within locked sections.
            this.listener = l;
        }
    }

    protected void initBridge(JsBridge jsBridge) {
        jsBridge.loadUrl(decodeString(124, encodedBytes[40], encodedBytes[38]));
    }

    protected void onMessageReceived(AdWebView adWebView, Map<String, String> messages) {
        // The message content is unused; any such message just forces a fresh report.
        checkVisibility(false);
    }

    public void addObserver(FlagWriter observer) {
        this.observers.add(observer);
    }

    protected void postInfo(JSONObject infoJson) throws JSONException {
        JSONArray infoArray = new JSONArray();
        JSONObject infoWrapper = new JSONObject();
        // The record is wrapped in a one-element array under a fixed key, then sent as a named
        // bridge message.
        infoArray.put(infoJson);
        infoWrapper.put(decodeString(encodedBytes[3], encodedBytes[4], encodedBytes[64]), infoArray);
        this.bridge.sendMessage(decodeString(encodedBytes[79], this.seed, this.seed), infoWrapper);
    }

    protected void notifyObservers(boolean isVisible) {
        // Called from VisibilityMessageHandler with the visibility the page reported, not the one
        // computed here.
        for (FlagWriter observer : this.observers) {
            observer.writeFlag(this, isVisible);
        }
    }

    protected boolean isViewVisible(View view, boolean universalViVisibility) {
        // All five must hold: visibility VISIBLE (0), some part globally visible, every ancestor
        // shown, screen on, and not on the lock screen.
        return view.getVisibility() == 0 && universalViVisibility && view.isShown() && this.powerManager.isScreenOn() && !this.keyguardManager.inKeyguardRestrictedInputMode();
    }

    protected void unregisterScreenReceiver() {
        synchronized (this.lock) {
            if (this.screenReceiver != null) {
                this.context.unregisterReceiver(this.screenReceiver);
                // Cleared so a later stop is harmless and registerScreenReceiver could register
                // again.
                this.screenReceiver = null;
            }
        }
    }

    protected void registerHandlers(JsBridge jsBridge) {
        // Four named handlers are registered. unregisterHandlers removes the same four names, so
        // both methods must build identical name arguments.
        jsBridge.addMessageHandler(decodeString(474, encodedBytes[424], encodedBytes[420] - 1), new MessageForwarder(this));
        jsBridge.addMessageHandler(decodeString(399, encodedBytes[360], encodedBytes[420] - 1), new CloseMessageHandler(this));
        jsBridge.addMessageHandler(decodeString(251, encodedBytes[370], encodedBytes[420] - 1), new VisibilityMessageHandler(this));
        // This name is registered with a handler that ignores its messages.
        jsBridge.addMessageHandler(decodeString(373, encodedBytes[360], encodedBytes[420] - 1), Handlers.NOOP_HANDLER);
    }

    protected void checkVisibility(boolean throttle) {
        synchronized (this.lock) {
            if (this.ready && this.attached) {
                long now = System.nanoTime();
                // Only scroll calls pass throttle = true. Example: after a check at 1,000,000,000
                // ns, a scroll at 1,050,000,000 is dropped because 1,100,000,000 > 1,050,000,000.
                // Unthrottled calls always run and reset the timestamp.
                if (!throttle || this.lastCheckNanos + THROTTLE_NANOS <= now) {
                    this.lastCheckNanos = now;
                    ResponseData container = (ResponseData) this.containerRef.get();
                    View view = (View) this.viewRef.get();
                    int i = (container == null || view == null) ? 1 : 0;
                    if (i != 0) {
                        // Stops permanently once either weak reference is cleared, posting the
                        // final record first.
                        stop();
                        return;
                    }
                    try {
                        postInfo(buildViewInfo(view));
                    } catch (JSONException e) {
                        // A JSON failure is only logged. Observers are still re-attached and the
                        // listener still notified.
                        Logger4.error(decodeString(234, this.seed - 5, this.seed), e);
                    }
                    attachObservers();
                    notifyListener();
                }
            }
        }
    }

    /**
     * Detaches listeners and the receiver, then posts the final record. attached is cleared before
     * notifyListener, so the listener sees isAttached() false.
     */
    public void stop() {
        synchronized (this.lock) {
            if (this.attached) {
                detachObservers();
                unregisterScreenReceiver();
                try {
                    postInfo(createFinalInfo());
                } catch (JSONException e) {
                    Logger4.error(decodeString(175, encodedBytes[308] + 1, encodedBytes[32]), e);
                }
                this.attached = false;
                notifyListener();
                Logger4.info(decodeString(209, encodedBytes[360], encodedBytes[11]) + this.session.getName());
            }
        }
    }

    protected void unregisterHandlers(JsBridge jsBridge) {
        // Removes the same four names registerHandlers added, in reverse order.
        jsBridge.removeMessageHandler(decodeString(373, encodedBytes[360], encodedBytes[420] - 1));
        jsBridge.removeMessageHandler(decodeString(251, encodedBytes[370], encodedBytes[420] - 1));
        jsBridge.removeMessageHandler(decodeString(399, encodedBytes[360], encodedBytes[420] - 1));
        jsBridge.removeMessageHandler(decodeString(474, encodedBytes[424], encodedBytes[420] - 1));
    }

    protected void notifyListener() {
        if (this.listener != null) {
            this.listener.onVisibilityChanged(this);
        }
    }

    /**
     * The base fields plus one fixed key/value pair that marks the record as the closing one.
     */
    protected JSONObject createFinalInfo() throws JSONException {
        JSONObject finalInfo = createBaseInfo();
        finalInfo.put(decodeString(312, -encodedBytes[383], encodedBytes[8]), decodeString(351, 74, encodedBytes[64]));
        return finalInfo;
    }

    /**
     * Read under the lock so it agrees with stop and checkVisibility on other threads.
     */
    public boolean isAttached() {
        boolean z;
        synchronized (this.lock) {
            z = this.attached;
        }
        return z;
    }

    // Builds a string from the encoded byte table.
    private static String decodeString(int i, int i2, int i3) {
        // The first output byte is 119 - i3. Each later byte adds the next table byte, with reads
        // starting at index 478 - i. The result is 75 - i2 bytes, interned.
        int value = 119 - i3;
        int length = 75 - i2;
        int index = 0;
        byte[] data = encodedBytes;
        int offset = 478 - i;
        byte[] result = new byte[length];
        if (data == null) {
            int previous = offset;
            offset++;
            value = previous + value;
        }
        while (true) {
            int position = index;
            index++;
            result[position] = (byte) value;
            if (index == length) {
                return new String(result, 0).intern();
            }
            byte b = data[offset];
            offset++;
            value += b;
        }
    }
}
