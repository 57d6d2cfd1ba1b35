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

import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.cb;
import com.google.android.gms.internal.ce;
import com.google.android.gms.internal.dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Part 19: the ad overlay, the script bridge, parcels across binders, the ad id. */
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
}
