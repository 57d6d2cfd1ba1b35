package com.norritro.agent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.google.android.gms.internal.ah;
import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.dx;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The banner's refresh tick (Debouncer): paused it waits, resumed it requests after the whole delay. */
@RunWith(RobolectricTestRunner.class)
public class AdRefreshTest {

  @Test
  public void aPausedRefreshWaitsAndResumeRequestsAfterTheWholeDelay() {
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
    banner.reset();
  }
}
