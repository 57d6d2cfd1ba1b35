/*
 * Keeps a running integer total per key and renders the totals, then the entries of values, as
 * key/value pairs appended to a base URL. addCount adds to a key's total, and build joins each
 * pair with a one-char separator from decodeString and puts another one-char separator before it.
 * When disabled, addCount does nothing and build returns an empty string.
 */
package com.norritro.agent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class UrlParamCollector {
  private static final byte[] STRING_DATA = {60, -93, -74, -32};
  private static int stringSeed = 86;
  /**
   * Running totals per key, filled by addCount.
   */
  private final Map<String, Integer> counts = new HashMap<String, Integer>();
  private final Map<String, String> values = new HashMap<String, String>();
  private final String baseUrl;
  private final boolean enabled;

  UrlParamCollector(String baseUrl, boolean enabled) {
    this.enabled = enabled;
    this.baseUrl = baseUrl;
  }

  // Decodes a string stored in STRING_DATA.
  private static String decodeString(int first, int lengthUnits, int start) {
    byte[] data = STRING_DATA;
    int position = 3 - start * 3;
    // The result has lengthUnits * 3 + 1 chars, so the callers' lengthUnits of 0 gives one char
    // computed from first alone, with no data byte read.
    int length = lengthUnits * 3 + 1;
    int value = 61 - first * 23;
    int index = 0;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null) {
      value = last + value;
    }
    while (true) {
      position++;
      out[index] = (byte) value;
      if (index == last) {
        return new String(out, 0);
      }
      index++;
      value += data[position];
    }
  }

  String build() {
    if (!enabled) {
      return "";
    }

    StringBuilder builder = new StringBuilder();
    builder.append(baseUrl);

    Iterator<String> it = counts.keySet().iterator();
    // HashMap iteration order decides the order of the pairs in the output.
    while (it.hasNext()) {
      String key = it.next();
      builder.append(decodeString(1, 0, 0).intern()).append(key).append(decodeString(0, 0, 0).intern()).append(counts.get(key));
    }

    Iterator<String> it2 = values.keySet().iterator();
    while (it2.hasNext()) {
      String key = it2.next();
      builder.append(decodeString(1, 0, 0).intern()).append(key).append(decodeString(0, 0, 0).intern()).append(values.get(key));
    }

    return builder.toString();
  }

  void addCount(String key, int num) {
    if (!enabled) {
      return;
    }

    // An unseen key starts at 0. For example, addCount("x", 2) twice leaves 4, and a negative num
    // lowers the total.
    Integer oldValue = counts.get(key);
    if (oldValue == null) {
      oldValue = 0;
    }
    counts.put(key, oldValue + num);
  }
}
