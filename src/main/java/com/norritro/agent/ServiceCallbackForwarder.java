/*
 * Receives banner and interstitial adapter events and relays each one to a ContentService given at
 * construction. Loads go to release, failures go to setMode with the error code, opens go to
 * pause, closes go to start, clicks go to stop, and leaving the application goes to initialize.
 * Every handler first calls Preconditions2.checkMainThread with a message from decodeString, then
 * logs a debug line, then makes the remote call. A RemoteException from the delegate is logged as
 * a warning and not rethrown, so the adapter's callback returns normally. The banner and
 * interstitial variants of each event have identical bodies, and onAdLeftApplication exists only
 * for banners.
 */
package com.norritro.agent;

import android.os.RemoteException;

public final class ServiceCallbackForwarder implements BannerAdapterListener,
    InterstitialAdapterListener {
  /**
   * Assigned once by the static initializer and read only by decodeString.
   */
  private static final byte[] encodedBytes;
  /**
   * Used only as an argument to decodeString, combined as 235 & 0x39d = 137 for load checks and
   * 235 + 5 = 240 for click checks.
   */
  private static int decodeOffset = 235;
  static {
    byte[] arrData = new byte[] {57, 100, -33, -75, -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1,
        8, 2, 69, -78, 2, 46, -34, 25, -24, 0, -13, 52, -46, 1, 5, 4, 7, 3, -18, 12, -5, 2, 65, 2,
        44, -40, 4, 7, -7, 76, -76, -7, 3, 0, 85, -65, -2, 70, -66, 3, -10, 1, 8, 2, 69, -78, 2, 79,
        -83, 13, 4, 70, -76, 13, -7, -4, 79, -52, 13, 42, -83, 13, -9, 14, 5, -2, 55, -34, 4, -14,
        -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 44, -40, 4, 7, -7, 62, -34, 4, -14, -3,
        16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 46, -34, 31, -26, -7, -2, 8, 2, 17, -26, 36,
        -34, 15, -2, 69, -86, 15, -10, 13, 73, -68, -12, 1, 4, -2, 69, 15, -34, 4, -14, -3, 16, -12,
        83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 46, -34, 31, -26, -7, -2, 8, 2, 17, -26, 36, -34, 15,
        -2, 69, -86, 15, -10, 13, 73, -68, -12, 1, 4, -2, 83, -43, -5, 10, 9, 69, -77, 0, -4, 85,
        -66, 3, -10, 1, 77, -78, 2, 46, -34, 25, -34, 15, -2, 0, 2, 55, 2, 46, -34, 31, -26, -7,
        -2, 8, 2, 17, -26, 36, -34, 15, -2, 69, -76, -7, 3, 0, 85, -65, -2, 70, -66, 3, -10, 1, 8,
        2, 69, -78, 2, 79, -83, 13, 4, 70, -76, 13, -7, -4, 79, -52, 13, 42, -83, 13, -9, 14, 5, -2,
        55, -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 46, -34, 34, -40, -2,
        -3, 15, 2, 55, -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 46, -34, 22,
        -32, 12, -8, 10, 2, 55, -43, -5, 10, 9, 69, -77, 0, -4, 85, -66, 3, -10, 1, 77, -78, 2, 46,
        -34, 22, -32, 12, -8, 10, 2, 55, 2, 46, -34, 34, -40, -2, -3, 15, 2, 69, -76, -7, 3, 0, 85,
        -65, -2, 70, -66, 3, -10, 1, 8, 2, 69, -78, 2, 79, -83, 13, 4, 70, -76, 13, -7, -4, 79, -52,
        13, 42, -83, 13, -9, 14, 5, -2, 55, -43, -5, 10, 9, 69, -77, 0, -4, 85, -66, 3, -10, 1, 77,
        -78, 2, 46, -34, 34, -40, 4, 7, -7, 7, 2, 55, 2, 46, -34, 25, -24, 0, -13, 52, -46, 1, 5, 4,
        7, 3, -18, 12, -5, 2, 79, -76, -7, 3, 0, 85, -65, -2, 70, -66, 3, -10, 1, 8, 2, 69, -78, 2,
        79, -83, 13, 4, 70, -76, 13, -7, -4, 79, -52, 13, 42, -83, 13, -9, 14, 5, -2, 55, 2, 46,
        -34, 22, -32, 12, -8, 10, 2, 69, -76, -7, 3, 0, 85, -65, -2, 70, -66, 3, -10, 1, 8, 2, 69,
        -78, 2, 79, -83, 13, 4, 70, -76, 13, -7, -4, 79, -52, 13, 42, -83, 13, -9, 14, 5, -2, 55, 2,
        46, -34, 25, -34, 15, -2, 0, 2, 69, -76, -7, 3, 0, 85, -65, -2, 70, -66, 3, -10, 1, 8, 2,
        69, -78, 2, 79, -83, 13, 4, 70, -76, 13, -7, -4, 79, -52, 13, 42, -83, 13, -9, 14, 5, -2,
        55, -43, -5, 10, 9, 69, -77, 0, -4, 85, -66, 3, -10, 1, 77, -78, 2, 46, -34, 34, -40, -2,
        -3, 15, 2, 55, -43, -5, 10, 9, 69, -77, 0, -4, 85, -66, 3, -10, 1, 77, -78, 2, 46, -34, 25,
        -24, 0, -13, 52, -46, 1, 5, 4, 7, 3, -18, 12, -5, 2, 65, -43, -5, 10, 9, 69, -77, 0, -4, 85,
        -66, 3, -10, 1, 77, -78, 2, 46, -34, 31, -26, -7, -2, 8, 2, 17, -26, 36, -34, 15, -2, 55,
        -34, 4, -14, -3, 16, -12, 83, -66, 3, -10, 1, 8, 2, 69, -78, 2, 46, -34, 25, -34, 15, -2, 0,
        2, 55};

    encodedBytes = arrData;
  }
  /**
   * The remote target of every callback; the constructor does not check it for null.
   */
  private final ContentService delegate;

  public ServiceCallbackForwarder(final ContentService delegate) {
    this.delegate = delegate;
  }

  // Builds a string from running sums over encodedBytes.
  private static String decodeString(int offset, int length, int key) {
    // The output has length + 1 bytes, its first byte is 111 - key, and reading starts at index
    // 655 - offset. For example, the click debug line passes offset 651, so reading starts at
    // index 4.
    int value = 111 - key;
    int size = length + 1;
    int outIndex = 0;
    int arrayOffset = 655 - offset;
    byte[] temp = encodedBytes;
    byte[] out = new byte[size];
    int last = size - 1;
    if (temp == null) {
      arrayOffset++;
      value = value + -last + 1;
    }
    while (true) {
      out[outIndex] = (byte) value;
      // The post-increment compares the index just written, so exactly size bytes are stored
      // before the method returns.
      if (outIndex++ == last) {
        // Each byte becomes one char with a zero high byte; interning makes repeated messages
        // share one instance.
        return new String(out, 0).intern();
      }
      byte nextByte = temp[arrayOffset];
      arrayOffset++;
      // Each table entry is subtracted here, giving the previous value minus the next entry, plus
      // one.
      value = value + -nextByte + 1;
    }
  }

  /**
   * A banner load is reported to the delegate as release.
   */
  @Override
  public void onAdLoaded(final BannerAdapter adapter) {
    Preconditions2.checkMainThread(decodeString(decodeOffset & 0x39d, encodedBytes[20] + 1, encodedBytes[24]));
    Logger4.debug(decodeString(encodedBytes[24], encodedBytes[22], encodedBytes[20]));
    try {
      delegate.release();
    } catch (final RemoteException e) {
      // The failure is logged only, so the adapter's callback continues as if the call had
      // succeeded.
      Logger4.warn(decodeString(466, encodedBytes[22], encodedBytes[39]), e);
    }
  }

  /**
   * Passes errorCode unchanged to setMode and appends it to the debug line.
   */
  @Override
  public void onAdFailedToLoad(final BannerAdapter adapter, final int errorCode) {
    Preconditions2.checkMainThread(decodeString(441, encodedBytes[26] + 1, encodedBytes[24]));
    Logger4.debug(decodeString(551, -encodedBytes[189], encodedBytes[20]) + errorCode);
    try {
      delegate.setMode(errorCode);
    } catch (final RemoteException e) {
      // The same table entry serves as both offset and length.
      byte key = encodedBytes[122];
      Logger4.warn(decodeString(key, key, encodedBytes[39]), e);
    }
  }

  /**
   * Same mapping to release as the banner load, with identical messages.
   */
  @Override
  public void onAdLoaded(final InterstitialAdapter adapter) {
    Preconditions2.checkMainThread(decodeString(decodeOffset & 0x39d, encodedBytes[20] + 1, encodedBytes[24]));
    Logger4.debug(decodeString(encodedBytes[24], encodedBytes[22], encodedBytes[20]));
    try {
      delegate.release();
    } catch (final RemoteException e) {
      Logger4.warn(decodeString(466, encodedBytes[22], encodedBytes[39]), e);
    }
  }

  /**
   * Unlike the banner variant, the debug line adds a second decoded suffix after the error code.
   */
  @Override
  public void onAdFailedToLoad(final InterstitialAdapter adapter, final int errorCode) {
    Preconditions2.checkMainThread(decodeString(441, encodedBytes[26] + 1, encodedBytes[24]));
    Logger4.debug(decodeString(508, encodedBytes[74], encodedBytes[20]) + errorCode + decodeString(617, encodedBytes[24], encodedBytes[37]));
    try {
      delegate.setMode(errorCode);
    } catch (final RemoteException e) {
      byte key = encodedBytes[122];
      Logger4.warn(decodeString(key, key, encodedBytes[39]), e);
    }
  }

  /**
   * An opened ad is reported to the delegate as pause.
   */
  @Override
  public void onAdOpened(final BannerAdapter adapter) {
    Preconditions2.checkMainThread(decodeString(184, encodedBytes[20] + 1, encodedBytes[24]));
    Logger4.debug(decodeString(363, encodedBytes[22], encodedBytes[20]));
    try {
      delegate.pause();
    } catch (final RemoteException e) {
      Logger4.warn(decodeString(338, encodedBytes[22], encodedBytes[39]), e);
    }
  }

  /**
   * Same mapping to pause as the banner variant.
   */
  @Override
  public void onAdOpened(final InterstitialAdapter adapter) {
    Preconditions2.checkMainThread(decodeString(184, encodedBytes[20] + 1, encodedBytes[24]));
    Logger4.debug(decodeString(363, encodedBytes[22], encodedBytes[20]));
    try {
      delegate.pause();
    } catch (final RemoteException e) {
      Logger4.warn(decodeString(338, encodedBytes[22], encodedBytes[39]), e);
    }
  }

  /**
   * A closed ad is reported to the delegate as start.
   */
  @Override
  public void onAdClosed(final BannerAdapter adapter) {
    Preconditions2.checkMainThread(decodeString(313, encodedBytes[20] + 1, encodedBytes[24]));
    Logger4.debug(decodeString(388, encodedBytes[22], encodedBytes[20]));
    try {
      delegate.start();
    } catch (final RemoteException e) {
      Logger4.warn(decodeString(90, encodedBytes[22], encodedBytes[39]), e);
    }
  }

  /**
   * Same mapping to start as the banner variant.
   */
  @Override
  public void onAdClosed(final InterstitialAdapter adapter) {
    Preconditions2.checkMainThread(decodeString(313, encodedBytes[20] + 1, encodedBytes[24]));
    Logger4.debug(decodeString(388, encodedBytes[22], encodedBytes[20]));
    try {
      delegate.start();
    } catch (final RemoteException e) {
      Logger4.warn(decodeString(90, encodedBytes[22], encodedBytes[39]), e);
    }
  }

  /**
   * A click is reported to the delegate as stop.
   */
  @Override
  public void onAdClicked(final BannerAdapter adapter) {
    Preconditions2.checkMainThread(decodeString(decodeOffset + 5, encodedBytes[0] - 1, encodedBytes[24]));
    Logger4.debug(decodeString(651, encodedBytes[285], encodedBytes[20]));
    try {
      delegate.stop();
    } catch (final RemoteException e) {
      Logger4.warn(decodeString(encodedBytes[37], encodedBytes[285], encodedBytes[39]), e);
    }
  }

  /**
   * Same mapping to stop as the banner variant.
   */
  @Override
  public void onAdClicked(final InterstitialAdapter adapter) {
    Preconditions2.checkMainThread(decodeString(decodeOffset + 5, encodedBytes[0] - 1, encodedBytes[24]));
    Logger4.debug(decodeString(651, encodedBytes[285], encodedBytes[20]));
    try {
      delegate.stop();
    } catch (final RemoteException e) {
      Logger4.warn(decodeString(encodedBytes[37], encodedBytes[285], encodedBytes[39]), e);
    }
  }

  /**
   * Leaving the application is reported to the delegate as initialize; there is no interstitial
   * counterpart.
   */
  @Override
  public void onAdLeftApplication(final BannerAdapter adapter) {
    Preconditions2.checkMainThread(decodeString(617, encodedBytes[39], encodedBytes[24]));
    Logger4.debug(decodeString(573, encodedBytes[310], encodedBytes[20]));
    try {
      delegate.initialize();
    } catch (final RemoteException e) {
      // The length is the negated entry at index 123, so a negative table entry yields a positive
      // length.
      Logger4.warn(decodeString(266, -encodedBytes[123], encodedBytes[39]), e);
    }
  }
}
