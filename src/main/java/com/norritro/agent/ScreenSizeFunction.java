/*
 * Reports the default display's resolution in pixels as one string value: the width, a
 * one-character separator built by decode, then the height. The system service name passed to
 * getSystemService is also built by decode from the shared byte table. The context is held only to
 * reach that service.
 */
package com.norritro.agent;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norritro.agent.ValueTypes.JsonValue;

import java.util.Map;

class ScreenSizeFunction extends Rule2 {

  /**
   * Step table for decode; each entry, minus one, is added to the previous character to give the
   * next.
   */
  private static final byte[] ENCODED_CHARS = new byte[]{(byte) 44, (byte) -52, (byte) -101, (byte) 125, (byte) -13, (byte) 6, (byte) -9, (byte) 12, (byte) 9};
  private static int seed = 121;

  private static final String FUNCTION_NAME = FunctionName.SCREEN_RESOLUTION.toString();
  private final Context context;

  public ScreenSizeFunction(Context context) {
    super(FUNCTION_NAME);
    this.context = context;
  }

  // Rebuilds an obfuscated string from the shared byte table.
  private static String decode(int offset, int start, int size) {
    int index = 0;
    byte[] table = ENCODED_CHARS;
    int position = offset + 4;
    int value = start + 119;
    int length = size * 5 + 1;
    byte[] bArr = new byte[length];
    int last = length - 1;
    if (table == null) {
      value = position + last - 1;
    }
    while (true) {
      position++;
      bArr[index] = (byte) value;
      if (index == last) {
        return new String(bArr, 0);
      }
      index++;
      value = value + table[position] - 1;
    }
  }

  @Override public JsonValue evaluate(Map<String, JsonValue> arguments) {
    DisplayMetrics metrics = new DisplayMetrics();
    // The cast requires that the service named by this string is a WindowManager.
    WindowManager windowManager = (WindowManager) context.getSystemService(decode(-1, 0, 1).intern());
    windowManager.getDefaultDisplay().getMetrics(metrics);
    int width = metrics.widthPixels;
    // With size 0, decode yields exactly one character, which sits between the width and the
    // height.
    return ValueUtils.objectToValue(width + decode(-1, 1, 0).intern() + metrics.heightPixels);
  }

  @Override public boolean isRequired() {
    return true;
  }
}
