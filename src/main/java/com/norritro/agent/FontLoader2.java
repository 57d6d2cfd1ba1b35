/*
 * Loads Typeface objects from app assets by path, caches one per path, and applies them to
 * EditText, Button or TextView widgets. When the class initializes, a static block rebuilds six
 * strings from DATA, and the public font-name constants below copy them. loadTypeface is the only
 * route into the cache. The applyFont overloads call it and set the face only when both the face
 * and the widget are non-null. A failed load is logged and returns null without being cached.
 */
package com.norritro.agent;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Hashtable;

public class FontLoader2
{
  public static final String FONT_PATH = "fonts/Roboto-Black.ttf";
  private static final byte[] DATA = { 111, -43, 72, 84, 9, -1, 6, -1, -68, 35, 29, -13, 13, 5, -5, -66, 21, 45, -3, -8,
      -54, 70, 0, -14, 0, 9, -1, 6, -1, -68, 35, 29, -13, 13, 5, -5, -66, 37, 19, 2, 14, -9, -11, 17, -68, 70, 0,
      -14, 9, -1, 6, -1, -68, 35, 29, -13, 13, 5, -5, -66, 21, 42, -11, 2, 8, -61, 70, 0, -14, 9, -1, 6, -1, -68,
      35, 29, -13, 13, 5, -5, -66, 31, 29, -2, 1, 12, -70, 70, 0, -14, 9, -1, 6, -1, -68, 35, 29, -13, 13, 5, -5,
      -66, 28, 43, -19, 11, -3, -6, -53, 70, 0, -14, 44, 6, -9, -8, -68, 78, 1, 5, -84, 71, -2, 15, -84, 84, 5,
      -9, -11, 1, -5, 2, 2, -69, 7, 9, -1, 6, -1, -68, 35, 29, -13, 13, 5, -5, -66, 32, 24, -1, 5, 12, -8, -63,
      70, 0, -14, 9, -1, 6, -1, -68, 35, 29, -13, 13, 5, -5, -66, 39, 20, 1, 5, -64, 70, 0, -14, -7, 66, 3, -2,
      -2, 20, -2, -14, -69 };
  private static int seed = 217;
  private static final Hashtable<String, Typeface> typefaceCache = new Hashtable();
  public static String FIFTH_STRING;
  public static String FIRST_STRING;
  public static String FOURTH_STRING;
  public static String SECOND_STRING;
  public static String SIXTH_STRING;
  public static String THIRD_STRING;

  /**
   * Static initializers run in textual order, so this block must stay above the constants that
   * copy these fields. If moved below them, those constants would be captured as null.
   */
  static
  {
    FOURTH_STRING = decode(DATA[22], DATA[22], DATA[170]).intern();
    FIFTH_STRING = decode(DATA[22], DATA[84], 84 | DATA[84]).intern();
    SIXTH_STRING = decode(DATA[22], DATA[179], 958 & seed).intern();
    FIRST_STRING = decode(DATA[22], DATA[39], -DATA[173]).intern();
    SECOND_STRING = decode(DATA[22], DATA[84], 130).intern();
    THIRD_STRING = decode(DATA[22], DATA[179], DATA[5]).intern();
  }

  /**
   * The names the screens use for the fonts above; BEBASNEUE is a font of its own.
   */
  public static final String TITLE_FONT = FIRST_STRING;
  public static final String BODY_FONT = SECOND_STRING;
  public static final String BUTTON_FONT = THIRD_STRING;
  public static final String primaryFont = FOURTH_STRING;
  public static final String secondaryFont = FIFTH_STRING;
  public static final String decodedStringA = SIXTH_STRING;
  /**
   * FONT_PATH is a compile-time constant, so these two are inlined at each use. The aliases above,
   * by contrast, are assigned during class initialization.
   */
  public static final String decodedStringB = FONT_PATH;
  public static final String DEFAULT_FONT = FONT_PATH;
  public static final String BEBASNEUE = "fonts/BEBASNEUE.ttf";

  public static void applyFont(Context paramContext, EditText paramEditText, String paramString)
  {
    Typeface localTypeface = loadTypeface(paramContext, paramString);
    if ((localTypeface != null) && (paramEditText != null))
      paramEditText.setTypeface(localTypeface);
  }

  public static void applyFont(Context paramContext, Button paramButton, String paramString)
  {
    Typeface localTypeface = loadTypeface(paramContext, paramString);
    if ((localTypeface != null) && (paramButton != null))
      paramButton.setTypeface(localTypeface);
  }

  public static void applyFont(Context paramContext, TextView paramTextView, String paramString)
  {
    Typeface localTypeface = loadTypeface(paramContext, paramString);
    if ((localTypeface != null) && (paramTextView != null))
      paramTextView.setTypeface(localTypeface);
  }

  public static Typeface loadTypeface(Context paramContext, String paramString)
  {
    // The lock is held while the asset is read. Concurrent first loads therefore run one after
    // another, and no path is created twice.
    synchronized (typefaceCache)
    {
      // Hashtable rejects null keys, so a null path throws NullPointerException here before any
      // loading.
      if (!typefaceCache.containsKey(paramString))
      {
        try
        {
          // A null context or an asset that cannot be read throws inside the try and lands in the
          // catch, which appends the exception message to the warning.
          Typeface localTypeface = Typeface.createFromAsset(paramContext.getAssets(), paramString);
          typefaceCache.put(paramString, localTypeface);
        }
        catch (Exception localException)
        {
          LogDispatcher.warning(decode(DATA[37] - 1, DATA[16] + 1, DATA[38]), decode(DATA[9], DATA[22], DATA[22] | 0x6B) + paramString + decode(-DATA[153], DATA[40], 172) + localException.getMessage());
          // Nothing is cached on failure, so a later call with the same path tries the asset
          // again.
          return null;
        }
      }
      return typefaceCache.get(paramString);
    }
  }

  // Rebuilds a string from the running differences stored in DATA.
  private static String decode(int valueOffset, int lengthOffset, int indexOffset)
  {
    int pos = 0;
    // The first byte is 102 - valueOffset, and count is 24 - lengthOffset, which must stay
    // positive. Example: indexOffset 0 and lengthOffset 21 give three bytes, adding DATA[5] and
    // then DATA[6].
    int index = indexOffset + 4;
    int count = 24 - lengthOffset;
    byte[] table = DATA;
    int value = 102 - valueOffset;
    byte[] out = new byte[count];
    if (table == null)
      value = index + count;
    while (true)
    {
      out[pos++] = (byte)value;
      index++;
      if (pos == count)
        return new String(out, 0).intern();
      value += table[index];
    }
  }
}
