/*
 * Ends the current process by passing its own pid to Process.killProcess; SignatureVerifier calls
 * it when no context has been set. A private decodeString builds 16 + 3 * sizeSeed bytes from its
 * table. It starts at 66 - 4 * valueSeed and adds each table byte minus 6.
 */
package com.norritro.agent;

public class ProcessKiller {
  private static final String ACTIONS_PERMISSION = "BBCOMMON.ACTIONS";

  public static void killProcess() {
    int myPid = android.os.Process.myPid();
    android.os.Process.killProcess(myPid);
  }


  private static final byte[] encodedStrings = {26, -105, 50, 117, 6, 7, 18, 4, 6, 8, 5, -26, 25, 8, 23, -5, 12, 5, 11};
  private static int mask = 50;

  private static String decodeString(int sizeSeed, int idxSeed, int valueSeed) {
    byte[] result = new byte[16 + 3 * sizeSeed];
    int seed = 66 - 4 * valueSeed;
    int idx = 4 + 3 * idxSeed;
    if (encodedStrings == null) {
      seed = result.length + idx - 6;
      idx++;
    }
    for (int pos = 0; ; seed += encodedStrings[idx++] - 6) {
      result[pos++] = (byte) seed;
      if (pos == result.length) {
        String dec = new String(result, 0);
        return dec;
      }
    }
  }
}
