package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.internal.ah;
import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.cx;
import com.google.android.gms.internal.cz;
import com.google.android.gms.internal.dx;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** Build, fetch and parse an ad request, mediate through adapters, load in the background. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdLoadTest {
    private Context context;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new AdServer();
        System.setProperty("ads.server", server.url("/ad"));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("ads.server");
    }

    static <T> T runWhileLooping(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<T>(work);
        new Thread(task).start();
        long end = System.currentTimeMillis() + 20000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return task.get();
    }

    static void collect(Object value, Set<String> out) throws Exception {
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                collect(((JSONObject) value).get(keys.next()), out);
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                collect(((JSONArray) value).get(i), out);
            }
        } else {
            out.add(String.valueOf(value));
        }
    }

    private cx request(boolean local, Bundle extras, AdSize... sizes) throws Exception {
        AdRequest2.Builder builder = new AdRequest2.Builder();
        builder.addTestDevice("sports");
        Location location = new Location("gps");
        location.setLatitude(37.4219999);
        location.setLongitude(-122.0840575);
        builder.setLocation(location);
        ah targeting = RequestBuilder.getInstance().buildRequest(context, new AdRequest2(builder));
        ak size = new ak(context, sizes.length > 0 ? sizes : new AdSize[]{new AdSize(AdSize.FULL_WIDTH, 50)});
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return new cx(new cx.if_(extras, targeting, size, size.ˋ, context.getApplicationInfo(), info, null,
                "unit-1", "request-1", new dx(4452000, 4452000, local)), "signals");
    }

    @Test
    public void buildsTheRequestJsonWithTargetingDeviceAndSizes() throws Exception {
        String json = AdRequestJson.buildRequestJson(request(true, null,
                new AdSize(AdSize.FULL_WIDTH, 50), new AdSize(300, 250)), new DeviceInfo(context), null, "token-1");
        Set<String> values = new HashSet<String>();
        collect(new JSONObject(json), values);
        assertTrue(values.contains("sports"));
        assertTrue(values.contains("374219999"));
        assertTrue(values.contains("-1220840575"));
        assertTrue(values.contains(context.getPackageName()));
        assertTrue(values.contains("token-1"));
        assertTrue(values.contains("unit-1"));
        boolean size = false;
        for (String value : values) {
            size |= value.matches(".*360\\D50.*");
        }
        assertTrue("full width resolved by density", size);
    }

    @Test
    public void fetchesFollowingRedirectsByHandAndFailsPastTheLimit() throws Exception {
        server.setCreative("<p>ad</p>");
        cz page = PageFetcher.loadPage(context, "agent", server.url("/redirect/2"));
        assertEquals(server.url("/ad"), page.ˋ);
        assertEquals("<p>ad</p>", page.ˎ);
        assertEquals(4, server.getRequestCount());

        assertEquals(0, PageFetcher.loadPage(context, "agent", server.url("/redirect/9")).ᐝ);
        assertEquals(4 + 6, server.getRequestCount());
        assertEquals(0, PageFetcher.loadPage(context, "agent", server.url("/status/500")).ᐝ);
        String refused = server.url("/ad");
        server.stop();
        assertEquals(2, PageFetcher.loadPage(context, "agent", refused).ᐝ);
        assertEquals(0, AdRequestJson.parseResponse(context, request(true, null), "{not json").ᐝ);
    }

    static final class Delivered implements ReporterFactory.Listener {
        ResponseData response;

        @Override
        public void onEvent(ResponseData response) {
            this.response = response;
        }
    }

    private ResponseData load(boolean local, AdWebView webView, cz answer) throws Exception {
        if (answer != null) {
            System.clearProperty("ads.server"); // the test gives the renderer's answer; no ad server page answers
        }
        Delivered delivered = new Delivered();
        AdLoader2 loader = new AdLoader2(context, new cx.if_(null, request(local, null).ˎ,
                request(local, null).ˏ, "slot", context.getApplicationInfo(), null, null, "unit-1", "r",
                new dx(4452000, 4452000, local)), new UriInterceptor(), webView, new AdapterFactory(), delivered);
        loader.start();
        long end = System.currentTimeMillis() + 20000;
        while (delivered.response == null && System.currentTimeMillis() < end) {
            if (answer != null) {
                loader.onResult(answer);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return delivered.response;
    }

    private AdWebView webView() {
        return AdWebView.create(context, new ak(context, AdSize.DEFAULT), false, false, null,
                new dx(4452000, 4452000, true));
    }

    @Test
    public void backgroundLoadReportsOfflineAndMissingRenderer() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(2, load(true, webView(), null).responseCode);
        IPageFetcher remote = new IPageFetcher.Stub.Proxy2(
                PageFetcher.getInstance(context, new AdIdentity(), new NullLocationProvider()));
        assertEquals(2, remote.fetch(request(true, null)).ᐝ);
        assertEquals(0, load(false, webView(), null).responseCode);
    }

    @Test
    public void backgroundLoadShowsHtmlAndUrlCreativesWhenTheirPageFinishes() throws Exception {
        AdWebView html = webView();
        cz htmlAnswer = new cz(3, server.url("/ad?x=1"), "<b>ad</b>", null, -2, null, -1L, false, -1L, null, -1L,
                -1, null, -1L, null, false, null, null);
        ResponseData shown = load(true, html, htmlAnswer);
        assertEquals(-2, shown.responseCode);
        assertEquals("<b>ad</b>", shadowOf(html).getLastLoadDataWithBaseURL().data);
        assertEquals(server.url("/ad"), shadowOf(html).getLastLoadDataWithBaseURL().baseUrl);

        AdWebView byUrl = webView();
        cz urlAnswer = new cz(3, server.url("/page"), null, null, -3, null, -1L, false, -1L, null, -1L,
                -1, null, -1L, null, false, null, null);
        assertEquals(-2, load(true, byUrl, urlAnswer).responseCode);
        assertEquals(server.url("/page"), shadowOf(byUrl).getLastLoadedUrl());
    }

    @Test
    public void scriptTagThatPassesBackIsReportedAsNoFill() throws Exception {
        String passback = server.url("/passback");
        cz tag = new cz(3, passback, "<script></script>", null, -2, null, -1L, false, -1L, null, -1L, -1, null,
                -1L, null, true, passback, null);
        assertEquals(3, load(true, webView(), tag).responseCode);
    }

    static final Set<String> destroyed = Collections.synchronizedSet(new HashSet<String>());

    public static class Filling implements BannerAdapter {
        public void onOpen() {
            destroyed.add(getClass().getName());
        }

        public void onClose() {
        }

        public void onFlush() {
        }

        public void loadAd(Context context, BannerAdapterListener listener, Bundle serverParameters, AdSize size,
                Stats targeting, Bundle extras) {
            listener.onAdLoaded(this);
        }

        public android.view.View getView() {
            return null;
        }
    }

    public static class NotFilling extends Filling {
        @Override
        public void loadAd(Context context, BannerAdapterListener listener, Bundle serverParameters, AdSize size,
                Stats targeting, Bundle extras) {
            listener.onAdFailedToLoad(this, 3);
        }
    }

    public static class Silent extends Filling {
        @Override
        public void loadAd(Context context, BannerAdapterListener listener, Bundle serverParameters, AdSize size,
                Stats targeting, Bundle extras) {
        }
    }

    private static Object make(Class<?> type, Object... fieldValues) throws Exception {
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object value = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
        for (int i = 0; i < fieldValues.length; i += 2) {
            Field field = type.getDeclaredField((String) fieldValues[i]);
            field.setAccessible(true);
            field.set(value, fieldValues[i + 1]);
        }
        return value;
    }

    private AdLoadResult waterfall(final long timeout, final boolean oneTask, String... adapters) throws Exception {
        AdNetworkConfig network = (AdNetworkConfig) make(AdNetworkConfig.class, "name", "test",
                "urls", Arrays.asList(adapters));
        AdConfigResponse config = (AdConfigResponse) make(AdConfigResponse.class,
                "configs", Collections.singletonList(network), "timeoutMillis", -1L);
        final AdapterFactory factory = new AdapterFactory();
        factory.setAdapterInstances(new HashMap<Class<? extends ExtrasMarker>, ExtrasMarker>());
        factory.setAdapterExtras(new HashMap<Class<? extends Lifecycle2>, Bundle>());
        final cx request = request(true, null);
        final AdLoader loader = new AdLoader(context, request, factory, config);
        final AdRequestTask task = new AdRequestTask(context, adapters[0], factory, config, network, request.ˎ,
                request.ˏ, request.ʾ);
        AdLoadResult result = runWhileLooping(new Callable<AdLoadResult>() {
            public AdLoadResult call() {
                long start = android.os.SystemClock.elapsedRealtime();
                return oneTask ? task.loadAd(start, timeout) : loader.fetchAd(start, timeout);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void waterfallTriesEachAdapterUntilOneFills() throws Exception {
        AdLoadResult filled = waterfall(60000, false, "no.such.Adapter", NotFilling.class.getName(),
                Filling.class.getName());
        assertEquals(0, filled.errorCode);
        assertEquals(Filling.class.getName(), filled.adUnitId);
        assertTrue(destroyed.contains(NotFilling.class.getName()));
        assertEquals(1, waterfall(60000, false, NotFilling.class.getName()).errorCode);
        assertEquals(4, waterfall(60000, true, "no.such.Adapter").errorCode);
    }

    @Test
    public void waterfallStopsAtTheRequestsTimeBudget() throws Exception {
        long start = System.currentTimeMillis();
        assertEquals(3, waterfall(300, true, Silent.class.getName()).errorCode);
        assertTrue(System.currentTimeMillis() - start < 8000);
    }

    private int adMobLoad(String creative) throws Exception {
        server.setCreative(creative);
        final AdapterFactory factory = new AdapterFactory();
        factory.setAdapterInstances(new HashMap<Class<? extends ExtrasMarker>, ExtrasMarker>());
        factory.setAdapterExtras(new HashMap<Class<? extends Lifecycle2>, Bundle>());
        IMediationAdapter adapter = new IAdapterFactory.Stub.Proxy2(factory).createAdapter(AdMobAdapter.class.getName());
        assertTrue(adapter instanceof AdManagerBinder);
        final cx request = request(true, null);
        final AdCallback callback = new AdCallback();
        final int[] result = {-9};
        callback.setResultListener(new AdLoadResult.ResultListener() {
            public void onResult(int code) {
                result[0] = code;
            }
        });
        new IMediationAdapter.Stub.Proxy2(adapter.asBinder()).loadBannerAdWithParams(ObjectWrapper.wrap(context), request.ˏ, request.ˎ, "{}", null, callback);
        long end = System.currentTimeMillis() + 20000;
        while (result[0] == -9 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return result[0];
    }

    @Test
    public void adMobAdapterLoadsThroughTheBannerStandIn() throws Exception {
        assertEquals(0, adMobLoad("<p>ad</p>"));
        assertEquals(1, adMobLoad(""));
        server.stop();
        assertEquals(2, adMobLoad("<p>ad</p>"));
    }

    private int bannerLoad(BannerContainer banner) throws Exception {
        final int[] heard = {-9};
        banner.setAppEventListener(new ListenerAdapter() {
            @Override
            public void onStart() {
                heard[0] = -1;
            }

            @Override
            public void onProgress(int errorCode) {
                heard[0] = errorCode;
            }
        });
        banner.loadAd(new AdRequest2(new AdRequest2.Builder()));
        long end = System.currentTimeMillis() + 20000;
        while (heard[0] == -9 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return heard[0];
    }

    @Test
    public void bannerShowsItsAdViewAndReportsTheLoadToItsListener() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        android.widget.FrameLayout group = new android.widget.FrameLayout(context);
        BannerContainer banner = new BannerContainer(group);
        banner.setAdSizes(AdSize.DEFAULT);
        banner.setAdUnitId("unit-1");
        assertEquals(2, bannerLoad(banner));
        assertEquals(1, group.getChildCount());
    }

    @Test
    public void bannersOfTwoAdUnitsInAnActivityLoadTheServersCreativeOnline() throws Exception {
        server.setCreative("<p>ad</p>");
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.widget.LinearLayout page = new android.widget.LinearLayout(activity);
        activity.setContentView(page);
        List<String> units = Arrays.asList("unit-top", "unit-bottom");
        for (String unit : units) {
            android.widget.FrameLayout slot = new android.widget.FrameLayout(activity);
            page.addView(slot);
            BannerContainer banner = new BannerContainer(slot);
            banner.setAdSizes(AdSize.DEFAULT);
            banner.setAdUnitId(unit);
            assertEquals(-1, bannerLoad(banner));
            AdWebView shown = (AdWebView) ((android.view.ViewGroup) slot.getChildAt(0)).getChildAt(0);
            assertEquals("<p>ad</p>", shadowOf(shown).getLastLoadDataWithBaseURL().data);
        }
        assertEquals(units.size(), server.getAdRequests().size());
        for (int i = 0; i < units.size(); i++) {
            assertEquals(units.get(i), new JSONObject(server.getAdRequests().get(i)).get(AdRequestJson.slotNameKey()));
        }
    }

    @Test
    public void bannerReportsTheCodesErrorForTheServersErrorStatus() throws Exception {
        System.setProperty("ads.server", server.url("/status/503"));
        BannerContainer banner = new BannerContainer(new android.widget.FrameLayout(context));
        banner.setAdSizes(AdSize.DEFAULT);
        banner.setAdUnitId("unit-1");
        assertEquals(0, bannerLoad(banner));
        assertEquals(1, server.getAdRequests().size());
    }

    @Test
    public void bannerNeedsOneSizeAndOneUnitId() {
        BannerContainer banner = new BannerContainer(new android.widget.FrameLayout(context));
        banner.setAdSizes(AdSize.DEFAULT);
        try {
            banner.loadAd(new AdRequest2(new AdRequest2.Builder()));
            throw new AssertionError("loaded without a unit id");
        } catch (IllegalStateException expected) {
        }
        banner.setAdUnitId("unit-1");
        for (Runnable twice : new Runnable[] {() -> banner.setAdSizes(AdSize.DEFAULT), () -> banner.setAdUnitId("unit-2")}) {
            try {
                twice.run();
                throw new AssertionError("set twice");
            } catch (IllegalStateException expected) {
            }
        }
    }

    public static final class LegacyBanner implements MediationBannerAdapter<AdditionalParams, AnnotatedParams> {
        public void initialize() {
        }

        public Class<AdditionalParams> getExtrasType() {
            return null;
        }

        public Class<AnnotatedParams> getServerParametersType() {
            return null;
        }

        public void requestBannerAd(BannerAdListener listener, android.app.Activity activity, AnnotatedParams params,
                AdSizeSpec size, AdRequest request, AdditionalParams extras) {
            Thread network = new Thread(() -> {
                listener.onAdLoaded(this);
                listener.onAdFailedToLoad(this, AdCache.AdCategory.THIRD);
            });
            network.start();
            try {
                network.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }

        public android.view.View getBannerView() {
            return null;
        }
    }

    @Test
    public void legacyAdapterEventsReachTheWaterfallOnTheMainThread() throws Exception {
        List<String> heard = new ArrayList<String>();
        ContentService waterfall = new ContentService.ContentServiceStub() {
            public void initialize() {
            }

            public void setMode(int code) {
                heard.add("failed " + code);
            }

            public void start() {
            }

            public void stop() {
            }

            public void pause() {
            }

            public void release() {
                heard.add("loaded");
            }
        };
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        cx request = request(true, null);
        new MediationAdapterWrapper<AdditionalParams, AnnotatedParams>(new LegacyBanner(), null).loadBannerAdWithParams(
                ObjectWrapper.wrap(activity), request.ˏ, request.ˎ, null, null, waterfall);
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "failed 3"), heard);
    }
}
