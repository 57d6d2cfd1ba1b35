/*
 * Implements Runnable: each run calls handleEnrollment(false) on the shared AdminService instance
 * and logs one of two verbose messages, chosen by the boolean it returns. Both messages are built
 * by decodeString from the class's byte table and interned before logging.
 */
package com.norritro.agent;

import com.norritro.agent.android.admin.AdminService;

class AdminStatusTask implements Runnable {

  private static final byte[] encodedStrings = {
      37, 73, 34, -88, -22, 68, -53, -6, -1, 6, 6, 3, 79, -67, 8, -5, 0, 10, 4, -22, 68, -53, -6, -1, 6, 6, 3, 79, -80, 1, 21, 1, 3, 4, 2, 4
  };

  private static int mask = 150;

  /**
   * Builds a string of 16 + 2 * lengthKey bytes. The first byte is 85 + 4 * base. Each later byte
   * adds 3 minus the table byte at a running index that starts at 19 - 15 * offsetKey.
   */
  private static String decodeString(int offsetKey, int lengthKey, int base) {
    byte[] result = new byte[16 + 2 * lengthKey];
    int seed = 85 + 4 * base;
    int idx = 19 - 15 * offsetKey;
    if (encodedStrings == null) {
      seed = idx - (result.length - 1) + 3;
      idx++;
    }
    for (int pos = -1; ; seed += -encodedStrings[idx++] + 3) {
      result[pos += 1] = (byte) seed;
      if (pos == result.length - 1) {
        String dec = new String(result, 0);
        return dec;
      }
    }
  }

  @Override
  public void run() {
    boolean managed = AdminService.getInstance().handleEnrollment(false);
    if (managed) {
      LogDispatcher.logCallerVerbose(decodeString(encodedStrings[16], encodedStrings[29], encodedStrings[16]).intern());
    } else {
      LogDispatcher.logCallerVerbose(decodeString(encodedStrings[29], encodedStrings[16], encodedStrings[16]).intern());
    }
  }
}
