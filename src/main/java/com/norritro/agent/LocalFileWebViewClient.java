/*
 * Intercepts requests whose file name matches a decoded constant, ignoring case, when they come
 * from an AdWebView. The response is replaced with content downloaded from one of three decoded
 * URLs, chosen by the ad size flag and useSecondScript. Other file names, other views and I/O
 * failures fall back to BridgeWebViewClient's handling. fetchRemote opens an HttpURLConnection set
 * up by AgentUtils, reads the whole body as text and wraps it in an in-memory WebResourceResponse.
 */
package com.norritro.agent;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LocalFileWebViewClient extends BridgeWebViewClient {
  /**
   * Shared by all decodeString calls; each call reads its own run of entries.
   */
  private static final byte[] table = {39, 74, 94, 79, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, -63, 59, -9, 21, -21, 18,
          -16, 15, -9, 7, 4, 12, 0, -4, -54, -11, 0, 62, -8, -1, 5, -8, -51, 51, 3, 9, 2, -13, -52, 53, 12, -2, -62,
          62, 5, -17, 8, -5, -53, 71, -69, -2, 62, 5, -17, 8, -5, -5, 2, 15, 0, -17, 6, 19, -8, -15, 13, -10, 1, -1,
          -5, 3, -1, 13, 0, -9, 13, -68, 60, 9, 30, -9, -4, -1, -68, 84, -5, -79, 73, 5, 6, -15, 13, -15, 2, 11, 4,
          -84, 82, -13, 12, 4, -16, 14, 1, -84, 70, 12, -3, -2, -77, 65, -65, 55, 14, -3, -12, 19, -4, 18, -87, 84,
          -12, -7, 19, -84, 87, -22, 18, -5, -71, 77, -84, 65, 13, -78, 33, 35, -13, 14, -3, -12, 19, -4, 18, -73,
          -11, 7, 6, -9, -8, -27, 37, 6, -15, 13, -15, 2, 11, 4, -34, 19, 12, 4, -16, 14, 1, -76, 64, 12, 0, -4, -54,
          -11, 0, 62, -8, -1, 5, -8, -51, 51, 3, 9, 2, -13, -52, 53, 12, -2, -62, 62, 5, -17, 8, -5, -53, 71, -69, -2,
          62, 5, -17, 8, -5, -5, 2, 15, 0, -17, 3, -1, 13, 0, -9, 13, -68, 60, 9, -74, 44, 6, -9, -8, -68, 78, 1, 5,
          -84, 70, -1, 15, -17, 5, 1, 5, -7, -71, 45, 5, -17, 8, -5, -36, 42, 9, -37, -14, 12, 0, -4, -54, -11, 0, 62,
          -8, -1, 5, -8, -51, 51, 3, 9, 2, -13, -52, 53, 12, -2, -62, 62, 5, -17, 8, -5, -53, 71, -69, -2, 62, 5, -17,
          8, -5, -5, 2, 15, 0, -17, 10, 5, 6, -15, 13, 1, 1, -11, 11, -11, -8, 11, -62, 60, 9, -11, 7, 6, -9, -8, -27,
          37, 6, -15, 13, -15, 2, 11, 4, -34, 19, 12, 4, -16, 14, 1, -76, 64, 12, 0, -4, -54, -11, 0, 62, -8, -1, 5,
          -8, -51, 51, 3, 9, 2, -13, -52, 53, 12, -2, -62, 62, 5, -17, 8, -5, -53, 71, -69, -2, 62, 5, -17, 8, -5, -5,
          2, 15, 0, -17, 6, 19, -8, -15, 13, -10, 1, -1, -5, 3, -1, 13, 0, -9, 13, -68, 60, 9, -74, -11, 7, 6, -9, -8,
          -27, 37, 6, -15, 13, -15, 2, 11, 4, -34, 19, 12, 4, -16, 14, 1, -76, 64, 12, 0, -4, -54, -11, 0, 62, -8, -1,
          5, -8, -51, 51, 3, 9, 2, -13, -52, 53, 12, -2, -62, 62, 5, -17, 8, -5, -53, 71, -69, -2, 62, 5, -17, 8, -5,
          -5, 2, 15, 0, -17, 10, 5, 6, -15, 13, 1, 1, -11, 11, -11, -8, 11, -62, 60, 9, -74, -1, -14, -25, 11, 5, -17,
          8, -5, -54, 60, 9, 12, 0, -4, -54, -11, 0, 62, -8, -1, 5, -8, -51, 51, 3, 9, 2, -13, -52, 53, 12, -2, -62,
          62, 5, -17, 8, -5, -53, 71, -69, -2, 62, 5, -17, 8, -5, -5, 2, 15, 0, -17, 3, -1, 13, 0, -9, 13, -68, 60, 9};
  private static int seed = 135;

  public LocalFileWebViewClient(AdWebView adWebView, boolean ignoreProcessingFlag) {
    super(adWebView, ignoreProcessingFlag);
  }

  // Builds a string from the running sum of the table entries.
  private static String decodeString(int length, int base, int start) {
    // Produces length + 5 bytes. The first byte is 115 - base, and each later byte adds the next
    // table entry, starting at index start + 4. For example, length 24 gives 29 bytes read from
    // index 224 onward.
    int value = 115 - base;
    int written = 0;
    int index = start + 4;
    int size = length + 5;
    byte[] source = table;
    byte[] buffer = new byte[size];
    int last = size - 1;
    if (source == null) {
      index++;
      value += last;
    }
    while (true) {
      buffer[written] = (byte) value;
      if (written++ == last) {
        // With high byte 0, each byte becomes a char in 0..255. The result is interned.
        return new String(buffer, 0).intern();
      }
      byte step = source[index];
      index++;
      value += step;
    }
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
    try {
      // getName keeps everything after the last slash, so a URL with a query string does not match
      // the bare file name.
      String fileName = new File(url).getName();
      if (!decodeString(table[38], table[12], table[12] | 0x1d1).equalsIgnoreCase(fileName)) {
        return super.shouldInterceptRequest(view, url);
      } else if (!(view instanceof AdWebView)) {
        Logger4.warn(decodeString(table[31], table[31] >>> 1, table[3] + 1));
        return super.shouldInterceptRequest(view, url);
      } else {
        AdWebView w = (AdWebView) view;
        // This is counted before the fetch, so a fetch that fails afterwards still counts as
        // intercepted.
        w.getRequestMonitor().onRequestIntercepted();

        WebResourceResponse wrr;
        // The ad size flag is checked first and wins over useSecondScript. Each branch logs and
        // fetches from a different URL.
        if(w.getAdSize().ᐝ) {
          Logger4.verbose(decodeString(-table[171], table[5], table[5] | 0x183));
          // The context comes from the intercepted view, while the ad info comes from the
          // inherited webView field.
          wrr = fetchRemote(w.getContext(), webView.getAdInfo().ˋ, decodeString(-table[42], table[99], 248));
        }
        else if(w.useSecondScript()) {
          Logger4.verbose(decodeString(table[3], table[5], table[5] | 0x130));
          wrr = fetchRemote(w.getContext(), webView.getAdInfo().ˋ, decodeString(table[117], table[99], table[17]));
        }
        else {
          Logger4.verbose(decodeString(table[110], table[5], table[5] | 0x92));
          wrr = fetchRemote(w.getContext(), webView.getAdInfo().ˋ, decodeString(table[242] + 1, table[99], 478));
        }
        return wrr;
      }
    } catch (IOException ioe) {
      // MalformedURLException is an IOException, so a bad decoded URL also ends up here and falls
      // back to normal loading.
      Logger4.warn(decodeString(24, 48, 220) + ioe.getMessage());
      return super.shouldInterceptRequest(view, url);
    }
  }

  /**
   * Runs the network request synchronously. shouldInterceptRequest is called off the UI thread, so
   * blocking here does not freeze the UI.
   */
  protected WebResourceResponse fetchRemote(Context ctx, String resourceUrl, String url) throws IOException {
    URL u = new URL(url);

    HttpURLConnection huc = (HttpURLConnection)u.openConnection();
    try {
      AgentUtils.configureConnection(ctx, resourceUrl, true, huc);

      huc.connect();

      // The MIME type and encoding are decoded constants. The same encoding name turns the body
      // text back into bytes, so the stream matches the declared encoding. The reader itself uses
      // the platform default charset.
      return new WebResourceResponse(decodeString(-table[49], table[19], table[5]), decodeString(table[5], table[84], 467), new ByteArrayInputStream(AgentUtils.readAll(new InputStreamReader(huc.getInputStream())).getBytes(decodeString(table[5], table[84], 467))));
    } finally {
      // The body is fully buffered before the disconnect, so the returned stream does not depend
      // on the connection.
      huc.disconnect();
    }
  }
}
