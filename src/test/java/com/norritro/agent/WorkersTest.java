package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WorkersTest {

  @Test
  public void logThreadHandsMessagesToItsSinkInOrder() throws Exception {
    AsyncLogThread thread = AsyncLogThread.getInstance(RuntimeEnvironment.getApplication());
    List<String> written = new ArrayList<>();
    List<Long> times = new ArrayList<>();
    CountDownLatch done = new CountDownLatch(2);
    thread.sink = new LogSink() {
      @Override
      public void write(long timestamp, String message) {
        times.add(timestamp);
        written.add(message);
        done.countDown();
      }

      @Override
      public void flush() {
      }
    };
    thread.log("first");
    thread.log("second");
    assertTrue(done.await(10, TimeUnit.SECONDS));
    assertEquals(List.of("first", "second"), written);
    assertTrue(times.get(0) <= times.get(1));
  }

  @Test
  public void workerReportsDispatchedHitsOnItsThread() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    AgentWorker worker = AgentWorker.getInstance(context);
    CountDownLatch reported = new CountDownLatch(1);
    List<Map<String, String>> hits = new ArrayList<>();
    worker.requestHandler = new Reporter2() {
      @Override public void flush() { }
      @Override public void pause() { }
      @Override public void resume() { }
      @Override public void start() { }

      @Override
      public void report(Map<String, String> params, long time, String label, List<com.google.android.gms.internal.ef> entries) {
        hits.add(params);
        reported.countDown();
      }
    };
    Map<String, String> hit = new HashMap<>();
    hit.put("ea", "opened");
    worker.dispatch(hit);
    assertTrue(reported.await(20, TimeUnit.SECONDS));
    assertTrue(!hits.get(0).isEmpty());
    assertEquals(1, hit.size());
  }

  @Test
  public void analyticsStartStartsDeviceInfoAndLogFacade() {
    Context context = RuntimeEnvironment.getApplication();
    AnalyticsManager.getInstance(context);
    DeviceInfoProvider provider = DeviceInfoProvider.getInstance();
    assertNotNull(provider);
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    String size = provider.buildScreenSize();
    assertTrue(size.startsWith(String.valueOf(metrics.widthPixels)));
    assertTrue(size.endsWith(String.valueOf(metrics.heightPixels)));
    ShadowLog.clear();
    AgentLog.logDebug("failed");
    boolean logged = false;
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      logged |= item.type == Log.ERROR && item.msg.endsWith("failed");
    }
    assertTrue(logged);
  }
}
