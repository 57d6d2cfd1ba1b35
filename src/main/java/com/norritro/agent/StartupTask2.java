/*
 * Runnable that shows a message through Closeables.showMessage, then calls initialize only if
 * isReady reports false, so later runs after a successful start only show the message. Exceptions
 * from either step are caught and passed with a second message to showMessage, not rethrown.
 */
package com.norritro.agent;

import android.content.Context;

public class StartupTask2 implements Runnable {

  private static final byte[] ENCODED = {126, 0, 88, -26, -20, -12, 13, -8, -2, 6, 5, -4, 8, 72, -83, 12, -3, 9, 70, -65,
      2, -17, 15, 2, 69, -69, -2, -2, 8, 70, -81, 4, 4, 1, 77, -78, -6, 18, -12, 69, -26, -7, -2, 8, 2, 69, -83,
      6, 80, -81, 4, 4, 1, 77, -78, -6, 18, -12, 83, -69, -2, -2, 8};

  /**
   * Zero here serves as a key in both decode calls in run.
   */
  private static int decodeSeed = 0;

  private final Context context;

  private final Initializable initializer;

  public StartupTask2(Context context, Initializable initializer) {
    this.context = context;
    this.initializer = initializer;
  }

  @Override
  public void run() {
    try {
      Closeables.showMessage(context, decode(ENCODED[33], decodeSeed, ENCODED[33]).intern());
      if (!initializer.isReady()) {
        initializer.initialize();
      }
    } catch (Exception e) {
      Closeables.showMessage(context, decode(decodeSeed, ENCODED[33], decodeSeed).intern(), e);
    }
  }

  // Decodes an obfuscated string constant from the ENCODED table.
  private static String decode(int offsetKey, int valueKey, int lengthKey) {
    // Output has 13*lengthKey + 24 bytes (lengthKey 0 gives 24). It starts at 80 - 10*valueKey,
    // and each next byte subtracts the delta and adds 1, reading from 40 - 36*offsetKey (offsetKey
    // 0 starts at 40).
    int length = lengthKey * 13 + 24;
    int value = 80 - valueKey * 10;
    int pos = 0;
    byte[] data = ENCODED;
    int offset = 40 - offsetKey * 36;
    byte[] out = new byte[length];
    if (data == null) {
      offset++;
      value = value + -length + 1;
    }
    while (true) {
      out[pos++] = (byte) value;
      if (pos == length) {
        return new String(out, 0);
      }
      byte delta = data[offset];
      offset++;
      value = value + -delta + 1;
    }
  }
}
