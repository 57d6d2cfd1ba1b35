/*
 * Waits until an ad loaded into a WebView shows visible content, then tells a finish listener.
 * loadAd installs a RedirectAwareWebViewClient and loads the response's HTML, with the query
 * removed from the base URL. schedulePoll posts this runnable on the main looper after
 * initialDelayMs. Each run starts a ContentCheckTask, which draws the view into an offscreen
 * bitmap on the UI thread and samples its pixels in the background. The task then finishes or
 * reposts the poll until retries run out. stop and isStopped are synchronized, so a stop from
 * another thread ends polling at the next run or check.
 */
package com.norritro.agent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

/**
 * Polls the WebView to determine whether or not content has been loaded. Also
 * loads ad data.
 */
public class WebViewPoller implements Runnable {

  private static final byte[] lookupBytes = {24, 112, 20, 5, -9, 25, 2, -63, 63, 18, -1, 5, 5, -8, -19, 17};
  private static int seed = 193;

  protected final AdWebView webView;
  protected boolean stopped;

  private final long initialDelayMs;
  private final Handler handler;
  private BridgeWebViewClient.FinishListener listener;

  /**
   * Written only when polling finishes; true means enough sampled pixels were non-zero.
   */
  protected boolean blank;
  /**
   * Decreases once per completed check, so the defaults allow at most 50 checks about 200 ms
   * apart.
   */
  private long retriesLeft;
  private final int width;
  private final int height;
    
    
  public WebViewPoller(BridgeWebViewClient.FinishListener listener, AdWebView webView, int w, int h) {
    // Defaults: a 200 ms delay between checks and 50 checks.
    this(listener, webView, w, h, 200L, 50L);
  }

  public WebViewPoller(BridgeWebViewClient.FinishListener listener, AdWebView webView, int w, int h,
      long initialDelayMs, long retries) {
    this.initialDelayMs = initialDelayMs;
    this.retriesLeft = retries;
    // The main looper keeps run and each AsyncTask start on the UI thread, where WebView drawing
    // must happen.
    this.handler = new Handler(Looper.getMainLooper());
    this.webView = webView;
    this.listener = listener;
    this.stopped = false;
    this.blank = false;
    this.height = h;
    this.width = w;
  }

  // Rebuilds a string from the byte table.
  private static String decodeString(int lengthKey, int indexKey, int valueKey) {
    int index = 12 - indexKey * 8;
    int position = 0;
    byte[] table = WebViewPoller.lookupBytes;
    int value = 116 - valueKey * 31;
    int length = 9 - lengthKey * 4;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null) {
      value = index + value - 6;
      index++;
    }
    while (true) {
      out[position] = (byte) value;
      if (position == last) {
        return new String(out, 0);
      }
      position++;
      value = value + table[index] - 6;
      index++;
    }
  }

  @Override
  public void run() {
    if (webView == null || isStopped()) {
      // Finishes at once; blank keeps whatever the last completed check stored, or false if none.
      listener.onFinished(webView);
    } else {
      new ContentCheckTask(webView).execute();
    }
  }

  public void schedulePoll() {
    handler.postDelayed(this, initialDelayMs);
  }

  public void loadAd(com.google.android.gms.internal.cz response) {
    // The default client is built from this poller, the view and response.ˑ.
    loadAd(response, new RedirectAwareWebViewClient(this, webView, response.ˑ));
  }

  public void loadAd(com.google.android.gms.internal.cz response, RedirectAwareWebViewClient bridge) {
    // The client is set before loading so it sees the load from the start.
    webView.setWebViewClient(bridge);
    int lengthKey = lookupBytes[10] + 1;
    int key = -lookupBytes[10];
    String firstText = decodeString(lengthKey, key, key - 1).intern();
    int secondKey = -lookupBytes[10];
    // An empty response.ˋ gives a null base URL. response.ˎ is the HTML data, and the next two
    // arguments are the MIME type and encoding strings rebuilt from the table.
    webView.loadDataWithBaseURL(
        TextUtils.isEmpty(response.ˋ) ? null
            : AgentUtils.stripQuery(response.ˋ), response.ˎ, firstText,
        decodeString(secondKey, secondKey - 1, -lookupBytes[10]).intern(), null);
  }

  public synchronized void stop() {
    stopped = true;
  }

  public synchronized boolean isStopped() {
    return stopped;
  }
  
  public boolean getBlank(){
	  return blank;
  }

  public final class ContentCheckTask extends AsyncTask<Void, Void, Boolean> {

    private static final byte[] lookupBytes = {28, -117, 87, 105, -35, 68, -78, -1, -5, 84, -68, -1, -15, 15, 2, -17, 15, 1,
        56, 12, -83, 16, -5, 3, 1, -17, 9, 3, -5, 7, 71, -65, -13, -1, -5, 12, 3, -13, 82, -82, -3, 7, 64};
    private static int seed = 40;

    private final WebView webView;
    private Bitmap bitmap;

    public ContentCheckTask(WebView webView) {
      this.webView = webView;
    }

    // Rebuilds a string from the byte table.
    private static String decodeString(int lengthKey, int valueKey, int indexKey) {
      int position = 0;
      int value = 65 - valueKey * 3;
      int length = 40 - lengthKey * 2;
      byte[] table = lookupBytes;
      int index = indexKey * 3 + 4;
      byte[] out = new byte[length];
      if (table == null) {
        index++;
        value = length + -value;
      }
      while (true) {
        out[position++] = (byte) value;
        if (position == length) {
          return new String(out, 0);
        }
        byte delta = table[index];
        index++;
        value += -delta;
      }
    }

    @Override
    protected synchronized void onPreExecute() {
      // A fresh bitmap of the poller's size is made each check. Drawing happens here because
      // onPreExecute runs on the UI thread.
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      webView.setVisibility(View.VISIBLE);
      // Measuring with UNSPECIFIED and then laying out at a fixed size makes the view draw at the
      // ad's size even if it has not been laid out on screen.
      webView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
      webView.layout(0, 0, width, height);
      Canvas canvas = new Canvas(bitmap);
      webView.draw(canvas);
      webView.invalidate();
    }

    @Override
    protected synchronized Boolean doInBackground(Void... params) {
      int bitmap_width = bitmap.getWidth();
      int bitmap_height = bitmap.getHeight();
      if (0 == bitmap_width || 0 == bitmap_height) {
        return false;
      }
      int full = 0;
      // Samples every 10th pixel in each direction, about one pixel in 100.
      for (int i = 0; i < bitmap_width; i = i + 10 ) {
        for (int j=0; j<bitmap_height; j = j + 10) {
          if (0 != bitmap.getPixel(i, j)) {
            full++;
          }
        }
      }
      
      // Divides the count by one hundredth of all pixels, so p is roughly the fraction of non-zero
      // pixels. For 320x50, 32x5 = 160 samples are taken and the divisor is 160. So more than 16
      // non-zero samples, over 10%, gives true.
      double p = full / ((double)(bitmap_width*bitmap_height/100.0));
      return (p > 0.1);
    }

    @Override
    protected void onPostExecute(Boolean blank) {
      // Counted before the test, so with one retry left this check is the last.
      retriesLeft--;
      // Ends when content is found, polling is stopped or retries run out. Only then is the result
      // stored and the listener told.
      if (blank || isStopped() || retriesLeft <= 0) {
        WebViewPoller.this.blank = blank;
        WebViewPoller.this.listener.onFinished(WebViewPoller.this.webView);
      } else if (retriesLeft > 0) {
        if (Logger4.isLoggable(2)) {
          int key = lookupBytes[17] - 1;
          Logger4.debug(decodeString(key, key, key).intern());
        }
        // Reposts the same runnable, so the next run starts a new ContentCheckTask.
        handler.postDelayed(WebViewPoller.this, initialDelayMs);
      }
    }
  }
    
}
