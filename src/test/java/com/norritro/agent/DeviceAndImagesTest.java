package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndImagesTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void deviceInfoReadsTheDevice() {
    Context context = RuntimeEnvironment.getApplication();
    DeviceInfo info = new DeviceInfo(context);
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    assertEquals(metrics.widthPixels, info.screenWidth);
    assertEquals(metrics.heightPixels, info.screenHeight);
    assertEquals(metrics.density, info.screenDensity, 0f);
    assertEquals(Locale.getDefault().getLanguage(), info.languageCode);
    assertEquals(Locale.getDefault().getCountry(), info.countryCode);
  }

  @Test
  public void fetchedBitmapIsKeptInMemoryAndOnDisk() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      boolean found = exchange.getRequestURI().getPath().equals("/icon.png");
      exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
      if (found) {
        exchange.getResponseBody().write(png.toByteArray());
      }
      exchange.close();
    });
    server.start();
    try {
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      File dir = tmp.newFolder("img");
      ImageCache3 cache = ImageCache3.getInstance(dir.getAbsolutePath());
      Bitmap bitmap = cache.fetchBitmap(base + "/icon.png", 3, true);
      assertNotNull(bitmap);
      assertSame(bitmap, cache.getCachedBitmap(base + "/icon.png", 3));
      assertEquals(1, dir.list().length);
      assertNull(cache.fetchBitmap(base + "/gone.png", 3, true));
      assertTrue(cache.hasFailed(base + "/gone.png"));
    } finally {
      server.stop(0);
    }
  }
}
