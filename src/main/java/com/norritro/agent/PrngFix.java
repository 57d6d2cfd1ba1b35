/*
 * Strengthens SecureRandom on older Android. On API 16 through 18 it seeds a platform PRNG through
 * reflection. On API 18 and below it makes PrngProvider, whose UrandomSpi reads bytes from a file,
 * the top-priority provider. It then checks that both new SecureRandom() and a named getInstance
 * lookup resolve to that provider. Seeds combine clock time, nanoTime, pid, uid and a fingerprint
 * byte array computed once at class load. Most failures are rethrown as SecurityException, so
 * installSecureRandom should run before any SecureRandom is created.
 */
package com.norritro.agent;

import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;
import java.security.Security;

public final class PrngFix {

  /**
   * These bounds give two ranges: seeding applies from 16 through 18 inclusive, and provider
   * installation applies at 18 and below.
   */
  private static final int VERSION_CODE_JELLY_BEAN = 16;
  private static final int VERSION_CODE_JELLY_BEAN_MR2 = 18;

  private static final byte[] STRING_TABLE = {
      84, 36, -80, 8, -10, -6, -15, 32, 3, -3, -6, -38, 79, 2, 6, -83, 66, 22, -20, 9, 4, -10, 2,
      11, -6, -8, 19, -86, 52, 19, -1, 19, -2, -12, -18, 16, 14, -9, 12, -1, -68, 2, -8, 67, 0, 3,
      9, -5, 0, -67, 67, 24, -88, 88, -4, -2, 0, -6, -70, 49, 35, -2, 8, -12, -4, 2, 14, -55, -25,
      4, -10, -56, 52, 16, -14, 3, 6, -2, -54, 59, -6, 18, -4, 3, 0, 12, -74, 75, -9, -8, 16, -69,
      67, 3, -2, 8, -12, -4, 2, 14, -67, 61, 10, 1, -13, -54, 33, 20, 20, -10, 14, -16, -33, 48, 8,
      -8, 5, -4, -13, 14, -8, -7, 12, 19, -1, 19, -2, -12, -18, 16, 14, -9, 12, -1, -62, 38, -10,
      -6, -15, 32, 3, -3, -6, -10, -6, -15, 32, 3, -3, -6, 28, 9, 4, -6, 0, -67, 85, -4, -78, 84,
      -13, 1, 0, -67, 48, 34, -10, 10, -26, 1, -6, -43, 49, 3, -3, -6, 28, 9, 4, -6, 0, -67, 85, -4,
      -78, 72, -1, 10, -8, 14, -16, 20, -14, -68, 84, -13, 1, 0, 19, -1, 19, -2, -12, -18, 16, 14,
      -9, 12, -1, -62, 58, -1, 16, -42, 38, 6, 2, -18, 14, -10, 3, -60, -5, 50, -10, -6, -15, 32, 3,
      -3, -6, -36, 8, -8, 67, 0, 3, 9, -5, 0, -67, 67, 24, -88, 88, -4, -2, 0, -6, -70, 49, 35, -2,
      8, -12, -4, 2, 14, -55, -25, -16, 14, -9, 28, 14, 4, -13, 4, -4, 8, 4, 4, -6, 0, -13, -24, 12,
      0, -13, -24, 12, -23, 70, 10, -10, 13, -10, 6, 6, -6, -70, 79, 2, 6, -83, 84, 3, -4, 1, 0, 4,
      3, -14, 0, 26, -8, 20, -7, -10, -1, 18, -14, 0, -67, 79, 8, -7, -10, 4, 14, -81, 80, -8, -69,
      67, 24, -4, -14, 15, -82, 83, -12, -3, 4, -67, 71, 13, -2, -1, -76, 45, 30, 6, 8, 4, -87, 49,
      3, -3, -6, -12, -25, -16, 14, -9, 28, 21, -13, 1, 0, 54, 2, 18, -70, 71, -2, -16, 14, -9, 12,
      -1
  };

  private static int stringKey = 15;

  /**
   * This must stay below STRING_TABLE because static initializers run in text order.
   * buildFingerprintSeed reads the table through decodeString, so placing this line above the
   * table would meet a null table.
   */
  private static final byte[] fingerprintSeed = buildFingerprintSeed();

  private PrngFix() {
  }

  /**
   * On API 16 to 18 this seeds first, then on 18 and below installs and verifies the provider. A
   * wrong provider on either path throws SecurityException with the offending provider class
   * appended. On API 19 and above the method does nothing.
   */
  public static void installSecureRandom() {
    if (Build.VERSION.SDK_INT >= VERSION_CODE_JELLY_BEAN && Build.VERSION.SDK_INT <= VERSION_CODE_JELLY_BEAN_MR2) {
      applySeedFix();
    }
    if (Build.VERSION.SDK_INT <= VERSION_CODE_JELLY_BEAN_MR2) {

      // Install our provider at the highest priority unless it is already first
      final Provider[] secureRandomProviders = Security.getProviders(
          decodeString(STRING_TABLE[1], STRING_TABLE[1] | 0x52, -STRING_TABLE[213]));
      // Security.getProviders returns null when no provider matches the filter. Null, empty and a
      // different first provider therefore all lead to insertion. Position 1 is the most preferred
      // slot.
      if (secureRandomProviders == null || secureRandomProviders.length < 1 || !PrngProvider.class.equals(secureRandomProviders[0].getClass())) {
        Security.insertProviderAt(new PrngProvider(), 1);
      }

      // Verify that both the default and the named SecureRandom come from our provider
      final Class<PrngProvider> clazz = PrngProvider.class;
      // The no-argument constructor takes the highest-priority provider offering the service,
      // which confirms the insertion took effect.
      final SecureRandom secureRandom = new SecureRandom();
      final Provider provider = secureRandom.getProvider();
      if (!clazz.equals(provider.getClass())) {
        throw new SecurityException(decodeString(stringKey | 0x30, STRING_TABLE[107], STRING_TABLE[81]) + secureRandom.getProvider().getClass());
      }
      final SecureRandom rng2;
      try {
        rng2 = SecureRandom.getInstance(decodeString(STRING_TABLE[1], 138, -STRING_TABLE[67]));
      } catch (NoSuchAlgorithmException e) {
        throw new SecurityException(decodeString(STRING_TABLE[1], STRING_TABLE[30], STRING_TABLE[30] & 0x29), e);
      }
      final Provider provider2 = rng2.getProvider();
      if (!PrngProvider.class.equals(provider2.getClass())) {
        throw new SecurityException(decodeString(STRING_TABLE[1], 193, STRING_TABLE[44]) + rng2.getProvider().getClass());
      }
    }
  }

  /**
   * Loads one class by name and calls a static method on it with buildSeed() bytes. It then calls
   * a second static method with a string and 1024, expecting 1024 back. Any reflective, invocation
   * or return-value failure is wrapped in one SecurityException.
   */
  private static void applySeedFix() {

    // Seed the platform PRNG through reflection and check the reported result
    try {
      {
        final Class<?> clazz = Class.forName(decodeString(64, 64, STRING_TABLE[285]));
        final Method method = clazz.getMethod(decodeString(STRING_TABLE[60], 347, STRING_TABLE[360]), byte[].class);
        method.invoke(null, (Object) buildSeed());
      }
      {
        final Class<?> clazz = Class.forName(decodeString(64, 64, STRING_TABLE[285]));
        final Method method = clazz.getMethod(
            decodeString(STRING_TABLE[60], STRING_TABLE[60] | 0xdc, STRING_TABLE[59]), String.class, long.class);
        // The boxed int 1024 is widened to the long parameter by Method.invoke. The int result is
        // unboxed from the returned Integer.
        final int returnCode = (Integer) method.invoke(null,
            decodeString(STRING_TABLE[44], STRING_TABLE[44] | 0x163, STRING_TABLE[28] - 1), 1024);
        // Any count other than the 1024 requested counts as failure, and the returned number is
        // appended to the message.
        if (returnCode != 1024) {
          throw new IOException(decodeString(STRING_TABLE[135], 299, STRING_TABLE[36]) + returnCode);
        }
      }
    } catch (Exception e) {
      throw new SecurityException(decodeString(-STRING_TABLE[281], 145, STRING_TABLE[1]), e);
    }
  }


  /**
   * Writes 8 bytes of millis, 8 of nanoTime, 4 of pid and 4 of uid, all big-endian, then
   * fingerprintSeed. The result is 24 + fingerprintSeed.length bytes; for example, a 40-byte
   * fingerprint gives a 64-byte seed.
   */
  private static byte[] buildSeed() {
    try {
      ByteArrayOutputStream versionCodeBuffer = new ByteArrayOutputStream();
      DataOutputStream versionCodeOut = new DataOutputStream(versionCodeBuffer);

      versionCodeOut.writeLong(System.currentTimeMillis());
      versionCodeOut.writeLong(System.nanoTime());
      versionCodeOut.writeInt(android.os.Process.myPid());
      versionCodeOut.writeInt(android.os.Process.myUid());
      versionCodeOut.write(fingerprintSeed);
      versionCodeOut.close();

      return versionCodeBuffer.toByteArray();
    } catch (IOException ioe) {
      // Should never happen: ByteArrayOutputStream is not supposed to throw
      throw new SecurityException(decodeString(-STRING_TABLE[281], 171, 40), ioe);
    }
  }

  /**
   * Reads a public static field of Build by reflection. A missing field, a non-String value or any
   * other failure yields null instead of an exception.
   */
  private static String readBuildField() {
    try {
      final Field field = Build.class.getField(decodeString(STRING_TABLE[1], 113, STRING_TABLE[210] - 1));
      return (String) field.get(null);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Appends Build.FINGERPRINT and the reflected field, skipping either one when null, and encodes
   * the text with a charset named by decodeString. If both are null the result is an empty array.
   * An unknown charset throws RuntimeException during class initialization.
   */
  private static byte[] buildFingerprintSeed() {
    StringBuilder sb = new StringBuilder();
    String f1 = Build.FINGERPRINT;
    if (f1 != null) {
      sb.append(f1);
    }
    String f2 = readBuildField();
    if (f2 != null) {
      sb.append(f2);
    }

    try {
      return sb.toString().getBytes(decodeString(STRING_TABLE[135], 268, STRING_TABLE[210]));
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(decodeString(STRING_TABLE[135], 272, STRING_TABLE[60]));
    }
  }

  /**
   * Serves bytes straight from urandomFile. The input and output streams are opened lazily, stored
   * in static fields shared by every instance, and created under lock. seeded is per instance, so
   * each new instance writes a seed before its first read.
   */
  public static class UrandomSpi extends SecureRandomSpi {
    private static DataInputStream urandomInputStream;
    private static OutputStream urandomOutputStream;

    private static final byte[] encodedStrings = {28, -117, 87, 105, -72, -11, -5, 80, -84, 11, 2, -5, -7, -7, 5, -29, -10, -5, 5, -1, 66, -86, 3, 77, -84, 11, 2, -5, 66, -72, -14, 1, 0, 75, -29, -10, -5, 5, -1, 66, -86, 3, 77, -81, -3, 9, -11, 76, -29, -10, -5, 5, -1, 66, -86, 3, 77, -79, 2, -17, 86, -85, 12, -2, -1, 66, -75, -7, -8, 3, 77, -55, -3, -19, 69, -72, 1, 15, -15, 8, -13, 0};
    private static int mask = 92;

    private static final File urandomFile;
    private static final Object lock;
    static {
      urandomFile = new File(decodeString(encodedStrings[20], encodedStrings[32], encodedStrings[32] | 0x17));
      lock = new Object();
    }

    private boolean seeded;

    @Override
    protected void engineSetSeed(byte[] bytes) {
      try {
        OutputStream out;
        synchronized (lock) {
          out = getOutputStream();
        }
        out.write(bytes);
        out.flush();
      } catch (IOException e) {
        Log.w(PrngFix.class.getSimpleName(), decodeString(43, encodedStrings[62], encodedStrings[32]) + urandomFile);
      } finally {
        seeded = true;
      }
    }

    @Override
    protected void engineNextBytes(byte[] bytes) {
      // Mixes in buildSeed() once, before this instance's first read.
      if (!seeded) {
        engineSetSeed(buildSeed());
      }
      try {
        DataInputStream in;
        synchronized (lock) {
          in = getInputStream();
        }
        // Locking the shared stream keeps concurrent readers from interleaving. readFully blocks
        // until bytes.length bytes arrive and throws EOFException, which is wrapped below, if the
        // stream ends first.
        synchronized (in) {
          in.readFully(bytes);
        }
      } catch (IOException e) {
        throw new SecurityException(decodeString(-encodedStrings[16], encodedStrings[79], encodedStrings[32]) + urandomFile, e);
      }
    }

    @Override
    protected byte[] engineGenerateSeed(int size) {
      // A size of 0 gives an empty array, though the one-time seeding still happens first. A
      // negative size throws NegativeArraySizeException.
      byte[] seed = new byte[size];
      engineNextBytes(seed);
      return seed;
    }

    /**
     * Opens the shared input stream on first use. If opening fails, the field stays null, so the
     * next call tries again, and this call throws SecurityException naming the file.
     */
    private DataInputStream getInputStream() {
      synchronized (lock) {
        if (urandomInputStream == null) {
          try {
            urandomInputStream = new DataInputStream(new FileInputStream(urandomFile));
          } catch (IOException e) {
            throw new SecurityException(decodeString(-encodedStrings[15], encodedStrings[22], encodedStrings[32]) + urandomFile
                + decodeString(encodedStrings[19], encodedStrings[32], encodedStrings[32] | 0x26), e);
          }
        }
        return urandomInputStream;
      }
    }

    /**
     * Uses the same lazy pattern for output, but FileNotFoundException propagates to
     * engineSetSeed, which only logs it. lock is reentrant, so the caller already holding it is
     * fine.
     */
    private OutputStream getOutputStream() throws FileNotFoundException {
      synchronized (lock) {
        if (urandomOutputStream == null) {
          urandomOutputStream = new FileOutputStream(urandomFile);
        }
        return urandomOutputStream;
      }
    }

    /**
     * The result has lengthKey + 12 bytes. The first byte is 70 - base, and each later byte
     * subtracts the table byte at the index starting at offset + 5, and then 2. The string is
     * interned.
     */
    private static String decodeString(int offset, int lengthKey, int base) {
      byte[] result = new byte[lengthKey + 12];
      int seed = 70 - base;
      if (encodedStrings == null) {
        seed = offset + 4 - result.length - 2;
      }
      for (int pos = 0, idx = offset + 5; ; seed += -encodedStrings[idx] - 2, idx += 1, pos += 1) {
        result[pos] = (byte) seed;
        if (pos == result.length - 1) {
          String dec = new String(result, 0);
          return dec.intern();
        }
      }
    }
  }

  /**
   * Registers UrandomSpi's class name under one service key plus one attribute entry.
   * installSecureRandom checks providers by comparing their class with this type.
   */
  static class PrngProvider extends Provider {
    public PrngProvider() {
      super(decodeString(encodedNames[80] - 1, encodedNames[123], encodedNames[6]), 1.0,
          decodeString(encodedNames[109] - 1, encodedNames[109] - 1, encodedNames[12]));
      // Register the SPI and its attribute with this provider
      put(decodeString(61, encodedNames[53], encodedNames[109] - 1), UrandomSpi.class.getName());
      put(decodeString(encodedNames[53], -encodedNames[64], encodedNames[109] - 1),
          decodeString(encodedNames[6], encodedNames[123] + 1, encodedNames[109] - 1));
    }

    private static final byte[] encodedNames = {51, 33, -103, -1, 29, 5, 7, 3, -40, 2, -4, -7, 18, -2, 18, -3, -13, -19, 15, 13, -10, 11, -2, -63, 37, -11, -7, -16, 31, 2, -4, -7, 18, -2, 18, -3, -13, -19, 15, 13, -10, 11, -2, -63, 37, -11, -7, -16, 31, 2, -4, -7, -39, 41, 36, 3, -4, -7, 8, -8, 9, 6, -15, -1, -27, 37, 28, -9, 14, 3, -22, 17, -13, -33, 44, 29, 5, 7, 3, -75, 70, -3, -11, -2, 6, -3, 3, -6, -67, 82, -17, 13, -10, 11, -2, -77, 78, 7, -8, -11, 3, 13, -82, 80, 2, -3, 7, -13, -5, 1, 13, -82, 84, -12, -7, 19, -84, 85, -2, -14, 14, -83, 15, 53, 1, 17, -71, 70, -3, -17, 13, -10, 11, -2};
    private static int mask = 149;

    /**
     * The result has 62 - lengthKey bytes. The first byte is 83 - base, and each later byte adds
     * the table byte at the index starting at 73 - offset.
     */
    private static String decodeString(int offset, int lengthKey, int base) {
      byte[] result = new byte[62 - lengthKey];
      int seed = 83 - base;
      if (encodedNames == null) {
        seed = 72 - offset + result.length - 1;
      }
      for (int pos = 0, idx = 73 - offset; ; pos += 1, seed += encodedNames[idx], idx++) {
        result[pos] = (byte) seed;
        if (pos == result.length - 1) {
          String dec = new String(result, 0);
          return dec.intern();
        }
      }
    }
  }

  /**
   * The result has 63 - lengthKey bytes. The first byte is base + 47, and each later byte adds the
   * table byte minus 1, with the index starting at offset + 5. For example, lengthKey 60 yields 3
   * bytes, using the table entries at offset + 5 and offset + 6.
   */
  private static String decodeString(int base, int offset, int lengthKey) {
    byte[] result = new byte[63 - lengthKey];
    int last = result.length - 1;
    int seed = base + 47;
    if (STRING_TABLE == null) {
      seed = last + seed - 1;
    }
    for (int pos = 0, idx = offset + 5; ; seed += STRING_TABLE[idx] - 1, idx += 1, pos += 1) {
      // Only the low 8 bits of seed are stored, so the running sum wraps modulo 256.
      result[pos] = (byte) seed;
      if (pos == last) {
        // The hibyte constructor with 0 maps each byte to the char of the same unsigned value,
        // without using a charset.
        String dec = new String(result, 0);
        return dec.intern();
      }
    }
  }
}
