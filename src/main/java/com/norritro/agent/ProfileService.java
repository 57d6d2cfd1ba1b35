/*
 * IntentService with a name rebuilt from DATA. onHandleIntent is empty, so every delivered intent
 * is taken by the worker and has no effect.
 */
package com.norritro.agent;

import android.app.IntentService;
import android.content.Intent;

public class ProfileService extends IntentService
{
  private static final String RECEIVER_NAME = "ProfileReceiver";
  private static final byte[] DATA = { 1, 76, 82, 47, -27, 10, 16, 4, 4, 14, 26, -12, 9, 5, 3, -6, 24, -6 };
  private static int seed = 21;

  public ProfileService()
  {
    // IntentService uses this name for its worker thread. All three arguments are the same DATA
    // entry minus 1.
    super(decode(DATA[0] - 1, DATA[0] - 1, DATA[0] - 1).intern());
  }

  public ProfileService(String paramString)
  {
    super(paramString);
  }

  protected void onHandleIntent(Intent paramIntent)
  {
  }

  // Rebuilds a string from the running differences stored in DATA.
  private static String decode(int offset, int length, int start)
  {
    int pos = 0;
    // count is 3 * length + 15 bytes, and the first byte is 80 - 3 * start. Each step subtracts
    // the next DATA entry and adds 7, starting at DATA[3 * offset + 4].
    int index = offset * 3 + 4;
    int count = length * 3 + 15;
    int value = 80 - start * 3;
    byte[] table = DATA;
    byte[] out = new byte[count];
    int last = count - 1;
    if (table == null)
    {
      int previous = index;
      index++;
      value = previous + -value + 7;
    }
    while (true)
    {
      out[pos] = (byte)value;
      if (pos++ == last)
        return new String(out, 0);
      byte step = table[index];
      index++;
      value = value + -step + 7;
    }
  }
}
