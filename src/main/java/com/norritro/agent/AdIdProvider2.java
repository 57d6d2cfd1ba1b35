/*
 * Answers key-based lookups for advertising information. resolve refreshes a cached
 * AdvertisingInfo through fetchInfo when more than 1000 ms have passed since the last attempt. It
 * then compares the key with two decoded key strings: one returns the advertising ID, and the
 * other returns one of two decoded strings chosen by the limit-tracking flag. getInstance lazily
 * creates one shared instance under a lock, so every caller shares the cached info and the fetch
 * time. A failed fetch is logged and leaves the cache null, so resolve returns null until a later
 * refresh succeeds.
 */
package com.norritro.agent;

import android.content.Context;

import java.io.IOException;

class AdIdProvider2 implements IdResolver {
  private static AdIdProvider2 instance;
  private static Object lock = new Object();
  private Context context;
  /**
   * Result of the last fetch attempt; null before the first fetch and after any failed one.
   */
  private AdvertisingIdHelper.AdvertisingInfo info;
  /**
   * Wall-clock millis of the last fetch attempt; it starts at 0, so the first resolve always
   * fetches.
   */
  private long lastFetchTime;

  AdIdProvider2(Context context) {
    this.context = context;
  }

  /**
   * Returns null on any exception. Each listed exception type logs its own message, and the final
   * Exception catch covers any other type.
   */
  private AdvertisingIdHelper.AdvertisingInfo fetchInfo() {
    AdvertisingIdHelper.AdvertisingInfo info = null;
    try {
      info = AdvertisingIdHelper.getAdvertisingInfo(context);
    } catch (IllegalStateException e) {
      AgentLog.logError(decodeString(STRING_DATA[120], 306, 189));
    } catch (ResolvableException e) {
      AgentLog.logError(decodeString(STRING_DATA[181], -STRING_DATA[342], STRING_DATA[189]));
    } catch (IOException e) {
      AgentLog.logError(decodeString(STRING_DATA[120], STRING_DATA[337], 114));
    } catch (ErrorCodeException e) {
      AgentLog.logError(decodeString(STRING_DATA[181], STRING_DATA[348], STRING_DATA[28]));
    } catch (Exception e) {
      AgentLog.logError(decodeString(STRING_DATA[19], STRING_DATA[336], 143));
    }
    
    return info;
  }

  public static IdResolver getInstance(Context context) {
    if (instance == null) {
      synchronized (lock) {
        // The check is repeated inside the lock so that a thread which waited on the lock does not
        // replace an instance that another thread has just created.
        if (instance == null) {
          // Only the context from the first successful call is kept; contexts passed on later
          // calls are ignored.
          instance = new AdIdProvider2(context);
        }
      }
    }
    return instance;
  }

  // Decodes a string stored in STRING_DATA.
  private static String decodeString(int first, int lastIndex, int offset) {
    int index = 0;
    // The result has lastIndex + 1 chars. With lastIndex 2, c0 = 85 - first, c1 = c0 -
    // data[offset+5] + 2, and c2 = c1 - data[offset+6] + 2.
    int length = lastIndex + 1;
    int position = offset + 4;
    byte[] data = STRING_DATA;
    int value = 85 - first;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null) {
      value = position + -last + 2;
    }
    while (true) {
      position++;
      out[index] = (byte) value;
      if (index == last) {
        // Each byte becomes one char with a zero high byte, and the string is interned so repeated
        // calls share one instance.
        return new String(out, 0).intern();
      }
      index++;
      value = value + -data[position] + 2;
    }
  }

  @Override
  public String resolve(String key) {
    long cur = System.currentTimeMillis();
    
    // Failed fetches also update lastFetchTime, so a failure is not retried for another second and
    // info stays null meanwhile.
    if (cur - lastFetchTime > 1000L){
      info = fetchInfo();
      lastFetchTime = cur;
    }
    
    // Stays null when info is null or the key matches neither decoded key.
    String id = null;

    if (info != null) {
      // equals is called on the decoded string, so a null key simply matches nothing.
      if (decodeString(STRING_DATA[3], STRING_DATA[44], 185).equals(key)) {
        id = info.getAdvertisingId();
      } else if (decodeString(STRING_DATA[3], STRING_DATA[41], STRING_DATA[41] | 0x6c).equals(key)) {
        id = info.isLimitTracking()
            ? decodeString(37, STRING_DATA[19], STRING_DATA[28])
            : decodeString(STRING_DATA[78] + 1, STRING_DATA[19], STRING_DATA[28]);
      }
    }

    return id;
  }

  /**
   * Difference table read by decodeString. Each call reads its own slice, and some entries are
   * also used as call arguments.
   */
  private static final byte[] STRING_DATA = {1, 76, 82, 47, -38, 2, 10, -3, 9, 23, -26, 13, -22, 40, -16, -11, -2, 15, 8, 0,
      -12, 39, -31, -3, 53, -51, 23, -6, -1, 13, 1, -8, 9, 34, -49, 23, 0, -9, -2, 13, -4, 3, 80, -69, 4, -13, 2,
      13, -3, 9, 73, -31, -33, 70, -39, -25, 70, -39, -35, 10, -7, -38, 2, 10, -3, 9, 23, -26, 13, -22, 40, -16,
      -11, -2, 15, 8, 0, -12, 35, -17, -9, 17, -6, -7, 19, 1, -8, 9, 34, -49, 23, 0, -9, -2, 13, -4, 3, 80, -69,
      4, -13, 2, 13, -3, 9, 73, -31, -33, 70, -39, -25, 70, -39, -35, 10, -7, -57, -17, 17, -4, 12, -49, 23, 0,
      -9, -2, 13, -4, 3, 80, -69, 4, -13, 2, 13, -3, 9, 73, -31, -33, 70, -39, -25, 70, -39, -35, 10, -7, -23, 5,
      -1, 1, -6, 11, 80, -67, -17, 23, 0, -9, -2, 13, -4, 3, 66, 16, -33, -42, -4, 11, 10, 70, -76, 1, -3, 86,
      -69, 4, -13, 86, -82, 14, 5, 71, -63, -1, 70, -39, -25, 56, -57, -1, -3, 7, -33, 2, 9, 0, 8, -9, 27, -31,
      21, -17, 17, 34, -49, 23, 0, -9, -2, 13, -4, 3, 80, -69, 4, -13, 2, 13, -3, 9, 73, -31, -33, 70, -39, -25,
      70, -39, -35, 10, -7, 67, 16, -39, -27, 72, -87, 12, -4, 87, -85, 10, -4, 11, 10, 70, -74, 5, 0, 8, 71, -82,
      7, 81, -81, 16, 2, 71, -31, -50, 19, -3, 6, -7, 13, 0, 71, -80, 15, -9, 3, -1, 0, 3, 73, 14, -78, 6, 9, 6,
      -16, 16, 71, -67, -7, -3, 0, 5, 15, 71, -82, 14, 9, -17, 86, -87, 12, -4, 87, -70, 9, -19, 19, 71, -63, -1,
      2, 1, 3, 70, -5, -19, -47, 10, -13, 21, 54, -53, 5, -17, 21, 67, -63, -11, 12, -12, 5, 8, 7, 44, -50, 15,
      -10, 10, 42, 29, -63, -10, 4, 65, -55, -6, 2, 10, -3, 9, 57, -49, -11, 12, -12, 5, 8, 7, 56, -55, -4, -4,
      71, -70, 19, -11, 1, 12, -4, 3, 78, 4, -63, -11, 12, -12, 5, 8, 7, 44, -58, 23, -9, -7, 18, 42, 29, -28,
      -39, -3, -4, 17, 0, 4, -11, 69, -54, -6, 2, 10, -3, 9, 8, -15, 6, 13, -22, 28, -18, 16, -11, -2, 15, 8, 0,
      -12, 22, -21, 19, -11, 1, 12, -4, 3, 78, 4, -13, -13, 25, 9, -82, 7, 81, -87, 12, -4, 5, 84, -63, -13, 2, 6,
      5, 8, 4, -17, 13, -4, 3, 80, -75, 14, -11, 7, 5, 3, -12, 1, 86, -68, -1, -1, 9, 57, 16, -49, -16, 2, 71,
      -70, -10, 2, 6, 56, 13, 2, -54, -6, 2, 67, -55, -3, 63, -61, 15, 29, -41, 34, -24, 77, -68, -7, -1, 84, -66,
      1, -13, 21, -6, -1, -5, 71};
  private static int stringSeed = 204;
}
