package com.norritro.agent;

/**
 * Once the first page finishes, loads a second URL built from a decoded format string, a second
 * decoded string and the stored request JSON.
 */
final class UrlLoadCallback implements BridgeWebViewClient.FinishListener {
   private static final byte[] lookupBytes = new byte[]{109, 34, 113, -80, 5, 7, -12, 30, 3, 19, -12, 3, -8, -35, 35, -15, -3, -6, 33, 13, 6, -1, -84, 84, -5, -79, 69, 19, -19, -2, 18, -1, -15, -43, -26, -9, 21, -21, 18, -16, 15, -9, 7, 4, -58, -21, 78, -75, -3, 78, -74, 18};
   private static int seed = 13;
   final String url;

   UrlLoadCallback(String url) {
      this.url = url;
   }

   // Decodes an obfuscated string from the byte table.
   private static String decodeString(int indexKey, int lengthKey, int valueKey) {
      byte[] table = lookupBytes;
      // Length is 3 * lengthKey + 15; lengthKey 1 gives 18 bytes. Each later byte adds the next
      // table entry.
      int length = lengthKey * 3 + 15;
      int index = indexKey + 4;
      int value = valueKey * 41 + 65;
      int pos = 0;
      byte[] out = new byte[length];
      int last = length - 1;
      if (table == null) {
         value = last + index;
         index++;
      }

      while (true) {
         out[pos] = (byte) value;
         if (pos == last) {
            return new String(out, 0);
         }
         pos++;
         value += table[index];
         index++;
      }
   }

   @Override
   public void onFinished(AdWebView webView) {
      String pageUrl = String.format(decodeString(seed | 18, -lookupBytes[21], -lookupBytes[21]).intern(), new Object[]{decodeString(lookupBytes[21] + 1, lookupBytes[21] + 1, lookupBytes[21] + 1).intern(), this.url});
      Logger4.verbose(decodeString(seed + 1, -lookupBytes[21], -lookupBytes[21] - 1).intern() + pageUrl);
      // Loads into the same WebView that reported the finish.
      webView.loadUrl(pageUrl);
   }
}
