/*
 * Holds compile-time build constants: package name, version code and name, debug flag, build type
 * and an empty flavor. It also has a private decodeString that builds a string from its byte table
 * and three integer seeds.
 */
package com.norritro.agent;

public final class BuildInfo {
  public static final String PACKAGE_NAME = "com.norritro.android.common";


  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  private static final byte[] encodedStrings = {6, 11, 38, -2, 3, -17, -3, -6, -28, 4, -22, -8, 53, -62, -20, -19, 6, -7, -23, -19, 64, -61, -23, 0, -24, -7, -4, -5, 44, -63, -22, -8, -10, -12, -9, -7, -12};
  private static int mask = 219;
  /**
   * The result has 26 - lengthSeed bytes. The first byte is 49 + 5 * valueSeed, and each later
   * byte subtracts the table byte at the running index, which starts at 35 - indexSeed, and then
   * 10.
   */
  private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
    byte[] result = new byte[26 - lengthSeed];
    int seed = 49 + 5 * valueSeed;
    int idx = 35 - indexSeed;
    if (encodedStrings == null) {
      seed = seed - idx - 10;
      idx++;
    }
    for (int pos = 0; ; pos++, seed += -encodedStrings[idx++] - 10) {
      result[pos] = (byte) seed;
      if (pos == result.length - 1) {
        String dec = new String(result, 0);
        return dec;
      }
    }
  }

}
