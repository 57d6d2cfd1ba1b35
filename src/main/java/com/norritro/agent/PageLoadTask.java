package com.norritro.agent;

import android.content.Context;

import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.cx;

/**
 * Runs on the main thread. Builds a WebView that does not draw, wires the holder's success and
 * failure handlers, then loads the page.
 */
final class PageLoadTask implements Runnable {
   private static final byte[] lookupBytes = new byte[]{41, -52, 104, 115, -31, 18, 1, -1, -1, 11, 75, -80, 16, 7, 73, -38, -5, 55, -72, 7, 11, -12, 21, -13, -3, 79, -57, 1, 12, -57, 1, 18, 1, 39, -31, 19, 7, 10, -54, -1, -4, 25, -7, 7, 9, 22, -15, -8, 0, 20, -10, 3};
   private static int seed = 40;
   final Context context;
   final cx request;
   final AsyncResultHolder resultHolder;
   final BridgeWebViewClient.FinishListener finishListener;
   final String url;

   PageLoadTask(Context context, cx request, AsyncResultHolder resultHolder, BridgeWebViewClient.FinishListener finishCallback, String url) {
      this.context = context;
      this.request = request;
      this.resultHolder = resultHolder;
      this.finishListener = finishCallback;
      this.url = url;
   }

   // Decodes an obfuscated string from the byte table.
   private static String decodeString(int valueKey, int indexKey, int lengthKey) {
      int index = 38 - indexKey;
      int length = lengthKey + 4;
      int pos = 0;
      // Length is lengthKey + 4 and the start value is 76 - 29 * valueKey. Each later byte is the
      // previous one minus the entry plus 4, reading from position 38 - indexKey.
      int value = 76 - valueKey * 29;
      byte[] table = lookupBytes;
      byte[] out = new byte[length];
      int last = length - 1;
      if (table == null) {
         value = last + -index + 4;
         index++;
      }

      while (true) {
         out[pos] = (byte) value;
         if (pos == last) {
            return new String(out, 0);
         }
         pos++;
         value = value + -table[index] + 4;
         index++;
      }
   }

   /** The path under which run registers the holder's handler that keeps the content. */
   static String contentHandlerPath() {
      return decodeString(lookupBytes[6], lookupBytes[44], lookupBytes[44] - 3).intern();
   }

   /** The path under which run registers the holder's handler that sets the error code. */
   static String errorHandlerPath() {
      return decodeString(lookupBytes[6], lookupBytes[48], lookupBytes[9]).intern();
   }

   @Override
   public void run() {
      AdWebView webView = AdWebView.create(this.context, new ak(), false, false, null, this.request.ʾ);
      // Nothing is drawn; the page is loaded only so its script can report through the bridge
      // handlers.
      webView.setWillNotDraw(true);
      this.resultHolder.setCallback(webView);
      BridgeWebViewClient bridge = webView.getClient();
      bridge.registerHandler(decodeString(lookupBytes[6], lookupBytes[48], lookupBytes[9]).intern(), this.resultHolder.successListener);
      bridge.registerHandler(decodeString(lookupBytes[6], lookupBytes[44], lookupBytes[44] - 3).intern(), this.resultHolder.failureListener);
      bridge.registerHandler(decodeString(lookupBytes[6], lookupBytes[28], lookupBytes[48]).intern(), Handlers.CUSTOM_HANDLER_B);
      // Set before loadUrl so the listener is in place when the first load finishes.
      bridge.setFinishListener(this.finishListener);
      Logger4.debug(decodeString(lookupBytes[48], lookupBytes[48] | 34, lookupBytes[35]).intern());
      webView.loadUrl(this.url);
   }
}
