/*
 * Drives an activity that shows an ad overlay. applyOptions reads a ce configuration from the
 * launching intent and branches on its mode. Mode 4 hands off to IntentLauncher; modes 1 to 3
 * build a full-screen black RelativeLayout holding an AdWebView and a close button. Mode 3 creates
 * and loads a fresh web view, while modes 1 and 2 reuse the configuration's web view; mode 2 first
 * detaches it from its on-screen parent through ViewPlaceholder, so cleanupOnFinish can put it
 * back. Lifecycle calls from RemoteController.Stub drive the web view, the optional
 * VideoPlayerView and that cleanup, and backPressed survives recreation through a Bundle.
 */
package com.norritro.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class AdOverlayController extends RemoteController.Stub {
    private static final byte[] encodedBytes = {
        (byte)33,(byte)-75,(byte)101,(byte)59,(byte)13,(byte)-1,(byte)-62,(byte)58
        ,(byte)9,(byte)1,(byte)-7,(byte)6,(byte)-6,(byte)-54,(byte)52,(byte)14,(byte)-9,(byte)15
        ,(byte)-2,(byte)-5,(byte)-4,(byte)-53,(byte)58,(byte)7,(byte)7,(byte)-68,(byte)52,(byte)4
        ,(byte)16,(byte)-68,(byte)60,(byte)6,(byte)7,(byte)-14,(byte)14,(byte)-3
        ,(byte)-12,(byte)12,(byte)-61,(byte)66,(byte)8,(byte)-16,(byte)14,(byte)-5
        ,(byte)-10,(byte)25,(byte)-74,(byte)72,(byte)-1,(byte)-13,(byte)-33,(byte)42
        ,(byte)-2,(byte)-3,(byte)10,(byte)7,(byte)-41,(byte)24,(byte)18,(byte)-14,(byte)20
        ,(byte)-3,(byte)-68,(byte)58,(byte)13,(byte)-6,(byte)0,(byte)34,(byte)-78
        ,(byte)54,(byte)-2,(byte)-5,(byte)-43,(byte)80,(byte)4,(byte)-81
        ,(byte)41,(byte)13,(byte)-6,(byte)0,(byte)-43,(byte)85,(byte)-4,(byte)-78
        ,(byte)69,(byte)6,(byte)11,(byte)-2,(byte)-3,(byte)-10,(byte)25,(byte)-88
        ,(byte)74,(byte)6,(byte)-77,(byte)66,(byte)4,(byte)-67,(byte)80,(byte)8
        ,(byte)-16,(byte)14,(byte)-5,(byte)-10,(byte)25,(byte)-74,(byte)45,(byte)7
        ,(byte)-8,(byte)-7,(byte)-67,(byte)79,(byte)2,(byte)6,(byte)-83,(byte)72
        ,(byte)-1,(byte)16,(byte)-83,(byte)74,(byte)6,(byte)-7,(byte)10,(byte)-78
        ,(byte)71,(byte)10,(byte)4,(byte)-81,(byte)66,(byte)4,(byte)-67,(byte)80
        ,(byte)8,(byte)-16,(byte)14,(byte)-5,(byte)-10,(byte)25,(byte)-74,(byte)45
        ,(byte)7,(byte)-8,(byte)-7,(byte)-67,(byte)79,(byte)2,(byte)6,(byte)-83
        ,(byte)69,(byte)2,(byte)16,(byte)-14,(byte)14,(byte)-4,(byte)-3,(byte)6
        ,(byte)-8,(byte)-68,(byte)66,(byte)4,(byte)-67,(byte)80,(byte)8,(byte)-16,(byte)14
        ,(byte)-5,(byte)-10,(byte)25,(byte)-88,(byte)85,(byte)6,(byte)-8
        ,(byte)-10,(byte)-54,(byte)42,(byte)-12,(byte)2,(byte)11,(byte)-2,(byte)6
        ,(byte)-6,(byte)-70,(byte)73,(byte)-6,(byte)18,(byte)-13,(byte)20,(byte)-21
        ,(byte)18,(byte)-12,(byte)-68,(byte)66,(byte)3,(byte)1,(byte)3,(byte)8
        ,(byte)-6,(byte)14,(byte)-16,(byte)20,(byte)-10,(byte)7,(byte)0,(byte)-77,(byte)80
        ,(byte)0,(byte)-77,(byte)85,(byte)-11,(byte)-2,(byte)-68,(byte)34
        ,(byte)36,(byte)-34,(byte)35,(byte)18,(byte)-10,(byte)14,(byte)-12,(byte)12
        ,(byte)6,(byte)-88,(byte)88,(byte)-13,(byte)6,(byte)-9,(byte)12,(byte)9
        ,(byte)-72,(byte)13,(byte)-1,(byte)-62,(byte)58,(byte)9,(byte)1,(byte)-7
        ,(byte)6,(byte)-6,(byte)-54,(byte)52,(byte)14,(byte)-9,(byte)15,(byte)-2
        ,(byte)-5,(byte)-4,(byte)-53,(byte)58,(byte)7,(byte)7,(byte)-68,(byte)52
        ,(byte)4,(byte)16,(byte)-68,(byte)60,(byte)6,(byte)7,(byte)-14,(byte)14
        ,(byte)-3,(byte)-12,(byte)12,(byte)-61,(byte)66,(byte)8,(byte)-16,(byte)14
        ,(byte)-5,(byte)-10,(byte)25,(byte)-74,(byte)59,(byte)-6,(byte)19
        ,(byte)-32,(byte)20,(byte)15,(byte)3,(byte)-7,(byte)-7,(byte)0,(byte)13,(byte)-1,(byte)-62,(byte)58
        ,(byte)9,(byte)1,(byte)-7,(byte)6,(byte)-6,(byte)-54,(byte)52,(byte)14
        ,(byte)-9,(byte)15,(byte)-2,(byte)-5,(byte)-4,(byte)-53,(byte)58,(byte)7
        ,(byte)7,(byte)-68,(byte)52,(byte)4,(byte)16,(byte)-68,(byte)20,(byte)36
        ,(byte)-34,(byte)35,(byte)18,(byte)-10,(byte)14,(byte)-12,(byte)12,(byte)6,(byte)0
        ,(byte)-13,(byte)-24,(byte)12
};
    private static int decodeKey = 254;
    private AdWebView webView;
    private RelativeLayout rootLayout;
    private final Activity activity;
    private VideoPlayerView adContainer;
    private com.google.android.gms.internal.ce adConfig;
    private FrameLayout customViewContainer;
    private CloseButtonLayout closeButton;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * backPressed is restored in applyOptions and set by the first mode-4 pause. finishing makes
     * cleanupOnFinish run only once. fullscreenRequested becomes true on every release call and,
     * once true, stops setUpLayout from requesting the no-title feature.
     */
    private boolean backPressed = false, finishing = false, fullscreenRequested;
    /**
     * Set only in mode 2; it records where the web view sat before the overlay took it.
     */
    private ViewPlaceholder placeholder;

    public AdOverlayController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does its work at most once, and only while the activity is finishing. resume, reset and stop
     * all call it, so whichever runs first does the work. It cleans up the web view and removes it
     * from the root layout; in mode 2 it reinserts the view into its original parent at the old
     * index with the old params. It then calls ˌ on adConfig.ˏ when present.
     */
    private void cleanupOnFinish() {
        if (activity.isFinishing() && !finishing) {
            finishing = true;

            if (activity.isFinishing()) {
                if (webView != null) {
                    webView.cleanUp();
                    rootLayout.removeView(webView);
                    if (placeholder != null) {
                        webView.setInOverlay(false);
                        placeholder.originalParent.addView(webView,
                                placeholder.originalIndex, placeholder.originalParams);
                    }
                }

                if (adConfig != null && adConfig.ˏ != null) {
                    adConfig.ˏ.ˌ();
                }
            }
        }
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int i, int i2, int i3) {
        int length = 56 - i2;
        int i4 = 0;
        byte[] bArr = encodedBytes;
        int i5 = i3 + 4;
        int i6 = i + 67;
        byte[] bArr2 = new byte[(length)];
        if (bArr == null) {
            i6 = length + i5 - 1;
            i5++;
        }
        while (true) {
            bArr2[i4++] = (byte) i6;
            if (i4 == length) {
                return new String(bArr2, 0).intern();
            }
            i6 = (i6 + bArr[i5]) - 1;
            i5++;
        }
    }

    /**
     * Builds an explicit intent to a class in this app named by a decoded string, stores the
     * configuration in it and starts it. FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET (524288) is always
     * added. FLAG_ACTIVITY_NEW_TASK (268435456) is added only for non-Activity contexts, which
     * cannot start an activity without it.
     */
    public static void launch(Context context, com.google.android.gms.internal.ce options) {
        Intent intent = new Intent();
        intent.setClassName(context, decodeString(-encodedBytes[275], encodedBytes[274], 278));
        intent.putExtra(decodeString(-encodedBytes[275], encodedBytes[66], encodedBytes[66]),
                options.ˉ.ᐝ);
        com.google.android.gms.internal.ce.ˊ(intent, options);
        intent.addFlags(524288);

        if (!(context instanceof Activity))
            intent.addFlags(268435456);

        context.startActivity(intent);
    }

    /**
     * Places a width-by-height box with its top-left corner at (left, top) inside the parent. For
     * example, (10, 20, 300, 250) gives a left margin of 10, a top margin of 20 and a 300x250
     * view.
     */
    private static RelativeLayout.LayoutParams buildAdLayoutParams(int left, int top,
            int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(left, top, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        return params;
    }

    /**
     * Requires adConfig to be set. With showAd true it creates a web view and loads it; otherwise
     * it points the configuration's web view at this activity. Either way the view is detached
     * from any old parent, stretched over the root layout and topped by the close button. It
     * throws OverlayException when showAd is true and neither a URL nor data is present.
     */
    private void setUpLayout(boolean showAd) throws OverlayException {
        // requestWindowFeature only works before setContentView, which is why it comes before the
        // content view is set below.
        if (!fullscreenRequested)
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setOrientation(adConfig.ʾ);

        // The hardware-acceleration helper is called only on API 11 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Logger4.debug(decodeString(encodedBytes[112], encodedBytes[66],
                    encodedBytes[66] | 170));
            WebViewHelper.enableWindowHardwareAcceleration(window);
        }

        // Because InterceptLayout's onInterceptTouchEvent always returns false, every touch still
        // reaches the children after the swipe detector sees it.
        rootLayout = new InterceptLayout(activity, adConfig.ˍ);
        rootLayout.setBackgroundColor(0xFF000000);
        activity.setContentView(rootLayout);

        release();

        // Read from the configuration's web view before webView may be replaced below. It also
        // picks the close button's size and side.
        final boolean isInterstitial = adConfig.ᐝ.getClient().isEnabled();
        if (showAd) {
            webView = AdWebView.create(activity, adConfig.ᐝ.getAdSize(), true, isInterstitial, null,
                    adConfig.ˉ);
            webView.getClient().initialize(null, null, adConfig.ʻ, adConfig.ι, true, adConfig.ˌ);
            webView.getClient().setFinishListener(new WebViewListener(this));
            // A URL takes priority over inline data. When data is used, ʼ is passed as the base
            // URL.
            if (adConfig.ˈ != null) {
                webView.loadUrl(adConfig.ˈ);
            } else if (adConfig.ͺ != null) {
                AdWebView adWebView = webView;
                String str = adConfig.ʼ;
                String str2 = adConfig.ͺ;
                String decodeString = decodeString(49, 47, encodedBytes[69] + 1);
                byte b = encodedBytes[58];
                adWebView.loadDataWithBaseURL(str, str2, decodeString,
                        decodeString(b, b | 33, 314), null);
            } else {
                throw new OverlayException(decodeString(encodedBytes[86], encodedBytes[28],
                        encodedBytes[28] | 47));
            }
        } else {
            webView = adConfig.ᐝ;
            webView.setContext(activity);
        }

        webView.setOverlayController(this);

        // A view can have only one parent, and addView throws if it already has one, so it is
        // removed from its current parent first.
        final ViewParent currentParent = webView.getParent();
        if (currentParent != null && currentParent instanceof ViewGroup)
            ((ViewGroup)currentParent).removeView(webView);

        // -1 is MATCH_PARENT for both width and height.
        rootLayout.addView(webView, -1, -1);

        // A newly created web view is notified through WebViewListener when it finishes loading; a
        // reused one is notified here directly.
        if (!showAd)
            webView.notifyShown();

        addCloseButton(isInterstitial);
    }

    @Override
    public void applyOptions(Bundle optionsBundle) {
        backPressed = (optionsBundle != null) ? optionsBundle.getBoolean(
                decodeString(-encodedBytes[275], encodedBytes[112], 225), false) : false;

        try {
            adConfig = com.google.android.gms.internal.ce.ˊ(activity.getIntent());
            if (adConfig == null) {
                throw new OverlayException(decodeString(encodedBytes[66], encodedBytes[66] | 22,
                        decodeKey & 359));
            }

            if (optionsBundle == null) {
                if (adConfig.ˏ != null)
                    adConfig.ˏ.ˍ();

                 if (adConfig.ʿ != 1 && adConfig.ˎ != null)
                     adConfig.ˎ.onAdClicked();
            }

            switch (adConfig.ʿ) {
            // Mode 4 builds no layout. It finishes at once if the restored backPressed flag is
            // set; otherwise it launches the intent described by adConfig.ˋ and finishes only if
            // that launch fails.
            case 4:
                if (backPressed)
                    activity.finish();
                else if (!IntentLauncher.launchIntent(activity, adConfig.ˋ, adConfig.ι))
                    activity.finish();

                break;
            case 3:
                setUpLayout(true);
                break;
            case 2:
                // ViewPlaceholder detaches the configuration's web view from its parent. It throws
                // if the view has no parent, which ends the activity through the catch below.
                placeholder = new ViewPlaceholder(adConfig.ᐝ);
                setUpLayout(false);
                break;
            case 1:
                setUpLayout(false);
                break;
            default:
                throw new OverlayException(decodeString(encodedBytes[66], encodedBytes[60], 135));
            }
        } catch (OverlayException e) {
            Logger4.warn(e.getMessage());
            activity.finish();
        }
    }

    @Override
    public void queryOptions(Bundle outBundle) {
        outBundle.putBoolean(decodeString(-encodedBytes[275], encodedBytes[112], 225),
                backPressed);
    }

    @Override
    public void pause() {
        if (adConfig != null && adConfig.ʿ == 4) {
            if (backPressed)
                activity.finish();
            else
                backPressed = true;
        }

        if (webView != null)
            WebViewHelper.resumeWebView(webView);
    }

    @Override
    public void resume() {
        if (adContainer != null)
            adContainer.pause();

        hideCustomView();

        if (webView != null && (!activity.isFinishing() || placeholder == null))
            WebViewHelper.pauseWebView(webView);

        cleanupOnFinish();
    }

    @Override
    public void flush() {
    }

    @Override
    public void reset() {
        if (adContainer != null)
            adContainer.release();

        if (webView != null)
            rootLayout.removeView(webView);

        cleanupOnFinish();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        cleanupOnFinish();
    }

    /**
     * With leftAlign true the button image size is 50 and it sits at the top right; with false it
     * is 32 and sits at the top left. adConfig.ʽ sets its initial hidden state, and rootLayout
     * must already exist.
     */
    public void addCloseButton(boolean leftAlign) {
        final int imageResolution = leftAlign ? 50 : 32;
        closeButton = new CloseButtonLayout(activity, imageResolution);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(leftAlign ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        closeButton.setButtonHidden(adConfig.ʽ);
        rootLayout.addView(closeButton, params);
    }

    /**
     * Swaps the current button for a new one built with true, that is size 50 at the top right.
     */
    public void replaceCloseButton() {
        rootLayout.removeView(closeButton);
        addCloseButton(true);
    }

    public VideoPlayerView getAdView() {
        return adContainer;
    }

    /**
     * Creates the video view at most once, inserting it at index 0 so it lies beneath the web view
     * and close button. It also turns off interception on the web view's client.
     */
    public void createAdView(int left, int top, int width, int height) {
        if (adContainer == null) {
            adContainer = new VideoPlayerView(activity, webView);
            rootLayout.addView(adContainer, 0, buildAdLayoutParams(left, top, width, height));
            webView.getClient().setInterceptEnabled(false);
        }
    }

    /**
     * Does nothing until createAdView has run.
     */
    public void setAdLayout(int left, int top, int width, int height) {
        if (adContainer != null)
            adContainer.setLayoutParams(buildAdLayoutParams(left, top, width, height));
    }

    public void setOrientation(int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Replaces the whole content view with a black full-screen container holding the given view.
     * The callback is kept so hideCustomView can notify it.
     */
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        customViewContainer = new FrameLayout(activity);
        customViewContainer.setBackgroundColor(0xFF000000);
        customViewContainer.addView(view, -1, -1);
        activity.setContentView(customViewContainer);

        release();

        customViewCallback = callback;
    }

    /**
     * Restores the configured orientation and, if a custom view was shown, puts rootLayout back as
     * content. It notifies the stored callback once and clears both fields, so a repeated call
     * only resets the orientation.
     */
    public void hideCustomView() {
        if (adConfig != null)
            setOrientation(adConfig.ʾ);

        if (customViewContainer != null) {
            activity.setContentView(rootLayout);

            release();

            customViewContainer.removeAllViews();
            customViewContainer = null;
        }

        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    public void setCloseButtonVisible(boolean visible) {
        if (closeButton != null)
            closeButton.setButtonHidden(!visible);
    }

    public void finish() {
        activity.finish();
    }

    @Override
    public void release() {
        fullscreenRequested = true;
    }

    /**
     * Feeds every touch to a SwipeGestureDetector built with the configuration's ˍ string, while
     * letting the event continue to the children.
     */
    static final class InterceptLayout extends RelativeLayout {
        private final SwipeGestureDetector touchDetector;

        public InterceptLayout(Context context, String query) {
            super(context);
            touchDetector = new SwipeGestureDetector(context, query);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            touchDetector.onTouchEvent(event);
            return false;
        }
    }

    /**
     * Records the web view's parent, index and layout params, removes it from that parent and
     * marks it as in the overlay. cleanupOnFinish uses the three fields to reinsert it. The
     * constructor throws OverlayException if the view has no ViewGroup parent.
     */
    static final class ViewPlaceholder {
        private static final byte[] encodedBytes = {
            (byte)56,(byte)-85,(byte)43,(byte)106,(byte)-45,(byte)-7,(byte)8,(byte)7
            ,(byte)67,(byte)-79,(byte)-2,(byte)-6,(byte)83,(byte)-72,(byte)1,(byte)-16
            ,(byte)83,(byte)-85,(byte)11,(byte)2,(byte)68,(byte)-81,(byte)14,(byte)-18
            ,(byte)12,(byte)-10,(byte)-7,(byte)83,(byte)-80,(byte)8,(byte)69,(byte)-85
            ,(byte)11,(byte)2,(byte)68,(byte)-56,(byte)-15,(byte)2,(byte)11,(byte)-20
            ,(byte)3,(byte)-19,(byte)86,(byte)-71,(byte)-10,(byte)-4,(byte)81,(byte)-66
            ,(byte)-14,(byte)77,(byte)-80,(byte)-8,(byte)16,(byte)-14,(byte)5,(byte)10
            ,(byte)-25,(byte)74
};
        private static int decodeKey = 93;
        public final ViewGroup.LayoutParams originalParams;
        public final ViewGroup originalParent;
        public final int originalIndex;

        public ViewPlaceholder(AdWebView view) throws OverlayException {
            originalParams = view.getLayoutParams();

            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup)
                originalParent = (ViewGroup)parent;
            else {
                int zero = encodedBytes[14] - 1;
                throw new OverlayException(decodeString(zero, zero, zero).intern());
            }

            originalIndex = originalParent.indexOfChild(view);
            originalParent.removeView(view);

            view.setInOverlay(true);
        }

        // Decodes a string from the encoded byte table.
        private static String decodeString(int i, int i2, int i3) {
            int i4 = 0;
            int i5 = i * 2 + 4;
            int i6 = 67 - (i3 * 3);
            byte[] bArr = encodedBytes;
            int length = 55 - (i2 * 2);
            byte[] bArr2 = new byte[(length)];
            int i7 = length - 1;
            if (bArr == null) {
                i6 = i7 + (-i5) - 1;
                i5++;
            }
            while (true) {
                bArr2[i4] = (byte) i6;
                if (i4 == i7) {
                    return new String(bArr2, 0);
                }
                byte b = bArr[i5];
                i4++;
                i6 = i6 + (-b) - 1;
                i5++;
            }
        }
    }

    /**
     * Checked exception for setup failures. applyOptions catches it, logs the message and finishes
     * the activity.
     */
    static final class OverlayException extends Exception {
        public OverlayException(String message) {
            super(message);
        }
    }
}
