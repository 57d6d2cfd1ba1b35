package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.cb;
import com.google.android.gms.internal.ce;
import com.google.android.gms.internal.dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The ad overlay, the script bridge, parcels across binders, the ad id. */
@RunWith(RobolectricTestRunner.class)
public class AdDisplayTest {
    private final List<String> events = new ArrayList<String>();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private final AdEventListener adListener = new AdEventListener() {
        public void onAdLoaded() {
            events.add("loaded");
        }

        public void onAdOpened() {
            events.add("opened");
        }

        public void onAdClosed() {
            events.add("closed");
        }

        public void onAdCancelled() {
            events.add("cancelled");
        }

        public void onAdClicked() {
            events.add("clicked");
        }
    };

    private final OverlayListener overlayListener = new OverlayListener() {
        public void ˌ() {
            events.add("overlay finished");
        }

        public void ˍ() {
            events.add("overlay opened");
        }
    };

    private final Dismissable dismissable = new Dismissable() {
        public void onDismissed() {
            events.add("dismissed");
        }
    };

    private AdWebView webView(boolean enabled) {
        AdWebView webView = AdWebView.create(host, new ak(host, AdSize.DEFAULT), false, enabled, null,
                new dx(4452000, 4452000, true));
        webView.getClient().initialize(adListener, overlayListener, null, dismissable, false, null);
        return webView;
    }

    /** The overlay's host activity, created from the intent that launch started. */
    private ActivityController<AdActivity> overlay(Activity[] activity) {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<AdActivity> hostActivity = Robolectric.buildActivity(AdActivity.class, started).create();
        activity[0] = hostActivity.get();
        return hostActivity;
    }

    @Test
    public void clickedLinkOpensThroughTheOverlayWhichFinishesOnItsSecondResume() {
        webView(true).getClient().shouldOverrideUrlLoading(null, "http://example.test/landing");
        Activity[] activity = new Activity[1];
        ActivityController<AdActivity> overlay = overlay(activity).start().resume();
        Intent opened = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(Uri.parse("http://example.test/landing"), opened.getData());
        assertTrue(events.contains("overlay opened"));
        assertTrue(events.contains("clicked"));
        assertTrue(events.contains("dismissed"));
        assertFalse(activity[0].isFinishing());
        overlay.pause().resume();
        assertTrue(activity[0].isFinishing());

        AdWebView hidden = webView(true);
        hidden.setWillNotDraw(true);
        hidden.getClient().shouldOverrideUrlLoading(hidden, "http://example.test/landing");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void overlayHostStartedWithoutItsOptionsFinishes() {
        assertTrue(Robolectric.buildActivity(AdActivity.class, new Intent()).create().get().isFinishing());
    }

    @Test
    public void fullScreenAdShowsItsPageWithACloseButtonThatFinishes() {
        webView(true).getClient().sendRequestWithMessage(false, -1, "http://example.test/creative");
        Activity[] activity = new Activity[1];
        ActivityController<AdActivity> overlay = overlay(activity);
        View content = activity[0].getWindow().getDecorView();
        AdWebView shown = find(content, AdWebView.class);
        assertEquals("http://example.test/creative", shadowOf(shown).getLastLoadedUrl());
        overlay.start().resume();
        CloseButtonLayout close = find(content, CloseButtonLayout.class);
        assertEquals(AppUtils.dpToPx(host, 50), close.getChildAt(0).getLayoutParams().width);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(View.VISIBLE, close.getChildAt(0).getVisibility());
        close.performClick();
        assertTrue(activity[0].isFinishing());
        overlay.pause().stop();
        assertTrue(events.contains("overlay finished"));

        webView(false).getClient().sendRequestWithUrl(true, -1, "<p>ad</p>", "http://example.test/");
        overlay(activity).start().resume();
        View second = activity[0].getWindow().getDecorView();
        assertEquals("<p>ad</p>", shadowOf(find(second, AdWebView.class)).getLastLoadDataWithBaseURL().data);
        CloseButtonLayout small = find(second, CloseButtonLayout.class);
        assertEquals(AppUtils.dpToPx(host, 32), small.getChildAt(0).getLayoutParams().width);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) small.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(View.INVISIBLE, small.getChildAt(0).getVisibility());
    }

    @Test
    public void scriptBridgeRunsTheHandlerOfAnInternalUrisPath() throws Exception {
        AdWebView webView = webView(true);
        final List<Map<String, String>> calls = new ArrayList<Map<String, String>>();
        webView.getClient().registerHandler("/probe", new CommandHandler() {
            public void handle(AdWebView view, Map<String, String> params) {
                calls.add(params);
            }
        });
        Method internal = BridgeWebViewClient.class.getDeclaredMethod("handleInternalUri", Uri.class);
        internal.setAccessible(true);
        internal.invoke(webView.getClient(), Uri.parse("any://host/probe?a=1&b=two"));
        assertEquals("two", calls.get(0).get("b"));

        final int[] finished = {0};
        webView.getClient().setFinishListener(new BridgeWebViewClient.FinishListener() {
            public void onFinished(AdWebView view) {
                finished[0]++;
            }
        });
        webView.loadUrl("http://example.test/");
        webView.loadUrl("http://example.test/again");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, finished[0]);

        webView.getClient().reset();
        internal.invoke(webView.getClient(), Uri.parse("any://host/probe?a=2"));
        assertEquals(1, calls.size());
    }

    @Test
    public void parcelsSurviveTheirCreatorsAndTheFetcherBinder() throws Exception {
        cb link = new cb("view", "http://example.test/", "text/html", "pkg", "pkg/.Main", null, null);
        Parcel parcel = Parcel.obtain();
        link.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        cb readLink = cb.CREATOR.ˊ(parcel);
        assertEquals("http://example.test/", readLink.ˎ);
        assertEquals("pkg/.Main", readLink.ʻ);

        dx version = new dx(4452000, 4100000, true);
        ce options = new ce(link, adListener, overlayListener, dismissable, version);
        parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ce readOptions = ce.CREATOR.ˊ(parcel);
        assertEquals(4, readOptions.ʿ);
        assertEquals(4100000, readOptions.ˉ.ˏ);
        assertSame(adListener, readOptions.ˎ);
        assertSame(dismissable, readOptions.ι);
    }

    @Test
    public void adIdIsReadOnlyWithPlayServices() {
        assertNull(new AdIdProvider(host).getAdvertisingInfo());
        PlayServicesCheckerTest.installPlayServices(PlayServicesChecker.REQUIRED_VERSION, true);
        AdInfo info = new AdIdProvider(host).getAdvertisingInfo();
        assertNotNull(info);
        assertNull(info.getId());
        assertFalse(info.isLimitAdTrackingEnabled());
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String lastScript(AdWebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void viewabilityTrackerPostsTheViewOnEachLayoutAndThrottlesScrolls() throws Exception {
        AdWebView ad = webView(true);
        host.setContentView(ad);
        ResponseData data = new ResponseData(null, ad, null, -2, null, null, -1, -1L, "unit-1", false, null, null,
                null, null, null, -1L, null, -1L, -1L, -1L, null, new org.json.JSONObject());
        ViewImpressionTracker tracker = new CallbackRegistry().acquire(new ak(host, AdSize.DEFAULT), data);
        shadowOf(Looper.getMainLooper()).idle();
        AdWebView bridge = (AdWebView) field(field(tracker, "bridge"), "webView");
        String first = lastScript(bridge);
        org.json.JSONObject info = new org.json.JSONObject(first.substring(first.indexOf(',') + 1, first.lastIndexOf(')')));
        assertTrue(info.toString().contains(ad.getAdInfo().ˋ));

        long start = System.nanoTime();
        tracker.onGlobalLayout();
        bridge.loadUrl("javascript:marker");
        tracker.onScrollChanged();
        if (System.nanoTime() - start < 100000000L) {
            assertEquals("a scroll within 100 ms of a check is skipped", "javascript:marker", lastScript(bridge));
        }
        tracker.onGlobalLayout();
        assertFalse("javascript:marker".equals(lastScript(bridge)));

        bridge.loadUrl("javascript:marker");
        tracker.stop();
        assertFalse("javascript:marker".equals(lastScript(bridge)));
        assertFalse(tracker.isAttached());
    }

    @Test
    public void inAdVideoReportsAnEmptyPathAsAnError() {
        webView(true).getClient().sendRequestWithMessage(false, -1, "http://example.test/creative");
        Activity[] activity = new Activity[1];
        AdOverlayController overlay = ReflectionHelpers.getField(overlay(activity).start().resume().get(), "controller");
        AdWebView shown = find(activity[0].getWindow().getDecorView(), AdWebView.class);
        overlay.createAdView(0, 0, 100, 100);
        String before = lastScript(shown);
        overlay.getAdView().setVideoPath("");
        overlay.getAdView().open();
        assertTrue(lastScript(shown).startsWith("javascript:"));
        assertFalse(lastScript(shown).equals(before));
        overlay.getAdView().release();
    }

}
