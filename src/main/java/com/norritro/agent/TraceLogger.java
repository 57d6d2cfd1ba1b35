/*
 * Writes info-level trace lines through LogDispatcher. logWith names an object's class. enter and
 * exit name the method that called them by picking a fixed frame of the current stack trace. The
 * separator and marker text come from decode over DATA.
 */
package com.norritro.agent;

public class TraceLogger
{
  private static final byte[] DATA = { 57, 88, -56, -113, -3, -8, -5, -6, 9 };
  private static int seed = 36;

  public static void logWith(Object paramObject, String paramString)
  {
    LogDispatcher.info(TraceLogger.class.getName(), paramObject.getClass().getName() + decode(-1, 0, 33).intern() + paramString);
  }

  // Rebuilds a string from the running differences stored in DATA.
  private static String decode(int offset, int length, int start)
  {
    byte[] table = DATA;
    int index = offset + 4;
    // count is length + 1, so length 0 gives a single character. The first is 112 - 2 * start, and
    // each next one subtracts the next DATA entry and 4, starting at DATA[offset + 5].
    int count = length + 1;
    int pos = -1;
    int value = 112 - start * 2;
    byte[] out = new byte[count];
    int last = count - 1;
    if (table == null)
      value = value + -last - 4;
    while (true)
    {
      pos++;
      out[pos] = (byte)value;
      if (pos == last)
        return new String(out, 0);
      index++;
      value = value + -table[index] - 4;
    }
  }

  public static void enter()
  {
    log(decode(2, 2, 0).intern());
  }

  public static void exit()
  {
    int i = -DATA[4];
    log(decode(-1, i, i - 3).intern());
  }

  private static void log(String paramString)
  {
    // Index 5 counts frames from the top of the stack, so the reported method depends on the exact
    // call depth. log must be reached directly through enter or exit, and a shallower stack throws
    // ArrayIndexOutOfBoundsException.
    StackTraceElement localStackTraceElement = Thread.currentThread().getStackTrace()[5];
    LogDispatcher.info(TraceLogger.class.getSimpleName(), localStackTraceElement.getClassName() + decode(-1, 0, 33).intern() + localStackTraceElement.getMethodName() + decode(-1, 0, 40).intern() + paramString);
  }
}
