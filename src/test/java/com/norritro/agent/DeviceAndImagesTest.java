package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.List;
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

  @Test
  public void imageTargetsFadeInALoadedBitmapAndReportOnlyRealImages() {
    Context context = RuntimeEnvironment.getApplication();
    Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    ImageView view = new ImageView(context);
    ImageTarget.ImageViewTarget target = new ImageTarget.ImageViewTarget(view, Uri.parse("http://127.0.0.1/a.png"));
    target.setImageBitmap(context, bitmap, false);
    Drawable shown = view.getDrawable();
    assertTrue(shown instanceof CrossfadeDrawable);
    assertSame(bitmap, ((BitmapDrawable) ((CrossfadeDrawable) shown).getEndDrawable()).getBitmap());
    target.setFailedResId(android.R.drawable.ic_delete);
    target.loadFailedImage(context, new ImageCache2(4), true);
    assertFalse(view.getDrawable() instanceof CrossfadeDrawable);

    List<Object[]> loaded = new ArrayList<>();
    com.google.android.gms.common.images.ImageManager.OnImageLoadedListener listener =
        (uri, drawable, requested) -> loaded.add(new Object[] {uri, drawable, requested});
    ImageTarget.ImageManagerTarget managerTarget = new ImageTarget.ImageManagerTarget(listener, Uri.parse("http://127.0.0.1/b.png"));
    managerTarget.loadDefaultImage(context, new ImageCache2(4));
    assertTrue(loaded.isEmpty());
    managerTarget.setImageBitmap(context, bitmap, false);
    assertEquals(1, loaded.size());
    assertEquals(Uri.parse("http://127.0.0.1/b.png"), loaded.get(0)[0]);
    assertEquals(true, loaded.get(0)[2]);
  }
}
