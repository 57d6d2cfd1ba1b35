package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import com.google.android.gms.internal.ah;
import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.dx;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The banner's refresh tick (Debouncer): paused it waits, resumed it requests after the whole delay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdRefreshTest {

  private static void awaitLoads(int[] loads, int count) throws InterruptedException {
    long end = System.currentTimeMillis() + 20000;
    while (loads[0] < count && System.currentTimeMillis() < end) {
      // the main looper's clock keeps to the real one, so a slow load takes none of the interval
      Thread.sleep(20);
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
    assertEquals(count, loads[0]);
  }

  @Test
  public void aLoadedBannerReportsItsViewabilityAndRefreshesAfterItsInterval() throws Exception {
    AdServer server = new AdServer();
    System.setProperty("ads.server", server.url("/ad"));
    try {
      server.setCreative("<p>ad</p>");
      server.setHeader(ResponseBuilder.refreshIntervalHeader(), "30");
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      FrameLayout slot = new FrameLayout(activity);
      activity.setContentView(slot);
      BannerContainer banner = new BannerContainer(slot);
      banner.setAdSizes(AdSize.DEFAULT);
      banner.setAdUnitId("unit-1");
      final int[] loads = {0};
      banner.setAppEventListener(new ListenerAdapter() {
        @Override
        public void onStart() {
          loads[0]++;
        }
      });
      banner.loadAd(new AdRequest2(new AdRequest2.Builder()));
      awaitLoads(loads, 1);
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

      AdBannerController controller = ReflectionHelpers.getField(banner, "adDelegate");
      AdWebView bridge = ReflectionHelpers.getField(controller.tracker.bridge, "webView");
      String message = shadowOf(bridge).getLastLoadedUrl();
      Set<String> reported = new HashSet<String>();
      AdLoadTest.collect(new JSONObject(message.substring(message.indexOf(',') + 1, message.lastIndexOf(')'))), reported);
      assertTrue("the banner's box, 320 dp wide from the left edge", reported.contains("320"));
      assertTrue("the banner is visible", reported.contains("true"));

      ShadowLooper.idleMainLooper(28, TimeUnit.SECONDS);
      assertEquals(1, server.getAdRequests().size());
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      awaitLoads(loads, 2);
      assertEquals(2, server.getAdRequests().size());
      banner.destroy();
    } finally {
      server.stop();
      System.clearProperty("ads.server");
    }
  }

  @Test
  public void aPausedRefreshWaitsAndResumeRequestsAfterTheWholeDelay() throws Exception {
    AdServer server = new AdServer();
    System.setProperty("ads.server", server.url("/ad"));
    try {
      Context context = RuntimeEnvironment.getApplication();
      AdBannerController banner = new AdBannerController(context, new ak(context, AdSize.DEFAULT), "unit", null,
          new dx(1, 1, true));
      ah request = RequestBuilder.getInstance().buildRequest(context, new AdRequest2(new AdRequest2.Builder()));
      Debouncer refresh = new Debouncer(banner);
      refresh.schedule(request);
      refresh.schedule(request);
      refresh.pause();
      ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
      assertFalse(banner.isActive());
      refresh.resume();
      ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
      assertFalse(banner.isActive());
      assertTrue(refresh.scheduled);
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      assertFalse(refresh.scheduled);
      // the tick's request reaches the server, and no load of this test's is left to reach another's
      for (int i = 0; i < 500 && server.getAdRequests().isEmpty(); i++) {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
      }
      assertEquals(1, server.getAdRequests().size());
      banner.reset();
    } finally {
      server.stop();
      System.clearProperty("ads.server");
    }
  }
}
