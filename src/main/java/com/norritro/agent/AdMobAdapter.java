/*
 * Connects the SDK's banner and interstitial adapter interfaces to a Google Mobile Ads AdView for
 * banners and an AdSettings object for interstitials. Each loadAd creates a fresh object and reads
 * the ad unit id from metaData under a decoded key. It then attaches a listener that forwards
 * events to the SDK listener and passes in a request built by buildAdRequest. buildAdRequest turns
 * Stats targeting and metaData flags into builder calls plus a network extras bundle. onOpen drops
 * both held objects; onClose, onFlush, getView and show act on whatever the last load created.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.Set;

public final class AdMobAdapter implements BannerAdapter, InterstitialAdapter {
  /**
   * Null until a banner loadAd and again after onOpen.
   */
  private AdView bannerView;
  private AdSettings interstitialView;

  @Override
  public void onOpen() {
    // Both references are cleared, so getView returns null and the next load starts from new
    // objects.
    if (bannerView != null) {
      bannerView.ˊ();
      bannerView = null;
    }

    if (interstitialView != null) {
      interstitialView = null;
    }
  }

  @Override
  public void loadAd(Context context, BannerAdapterListener listener, Bundle metaData, AdSize size, Stats stats, Bundle data) {
    bannerView = new AdView(context);
    bannerView.setAdSize(new AdSize(size.getWidth(), size.getHeight()));
    // metaData must be non-null; if the key is absent, getString yields null as the unit id.
    bannerView.setAdUnitId(metaData.getString(decodeString(-STRING_DATA[11], -STRING_DATA[11] >>> 1, STRING_DATA[29])));
    bannerView.setAdListener(new BannerListener(this, listener));
    bannerView.ˊ(buildAdRequest(context, stats, data, metaData));
  }

  @Override
  public void loadAd(Context context, InterstitialAdapterListener listener, Bundle metaData, Stats stats, Bundle data) {
    interstitialView = new AdSettings(context);
    interstitialView.setKey(metaData.getString(decodeString(-STRING_DATA[11], -STRING_DATA[11] >>> 1, STRING_DATA[29])));
    interstitialView.setListener(new InterstitialListener(this, listener));
    interstitialView.setRequest(buildAdRequest(context, stats, data, metaData));
  }

  /**
   * data is the caller's extras bundle and data2 is the metaData bundle that holds the flags and
   * strings copied into the request.
   */
  private static AdRequest2 buildAdRequest(Context context, Stats stats, Bundle data, Bundle data2) {
    AdRequest2.Builder builder = new AdRequest2.Builder();
    Date date = stats.getTimestamp();
    if (date != null) {
      builder.setBirthday(date);
    }
    int level;

    // A level of 0 means no gender is set.
    if ((level = stats.getLevel()) != 0) {
      builder.setGender(level);
    }

    Set<String> tags = stats.getKeys();
    if (tags != null) {
      // Every key from stats is added as a test device.
      for (String tag : tags) {
        builder.addTestDevice(tag);
      }
    }

    if (stats.isEnabled()) {
      // The device hash is added as a keyword only when stats is enabled.
      builder.addKeyword(AppUtils.getDeviceHash(context));
    }

    // Bundle.getInt returns 0 for an absent key, so: -1 leaves test mode unset, 1 turns it on, and
    // absent or any other value turns it off.
    if (data2.getInt(decodeString(STRING_DATA[36] - 1, STRING_DATA[49], STRING_DATA[36] - 1)) != -1) {
      builder.setTestMode(data2.getInt(decodeString(STRING_DATA[36] - 1, STRING_DATA[49], STRING_DATA[36] - 1)) == 1);
    }

    Bundle extras;
    // When the caller supplies a bundle, the extras are written into that same bundle, so the
    // caller sees the added keys.
    if (data != null) {
      extras = data;
    } else {
      extras = new Bundle();
    }

    extras.putInt(decodeString(-STRING_DATA[51], STRING_DATA[56], -STRING_DATA[40]), 1);

    // The metaData string is copied even when it is null.
    extras.putString(decodeString(STRING_DATA[44] - 1, STRING_DATA[36] - 1, (STRING_DATA[36] - 1) | 7),
        data2.getString(decodeString(STRING_DATA[44] - 1, STRING_DATA[36] - 1, (STRING_DATA[36] - 1) | 7)));

    // TextUtils.isEmpty treats null as empty, so this second string is copied only when it has
    // text.
    if (!TextUtils.isEmpty(data2.getString(decodeString(STRING_DATA[44], STRING_DATA[3], STRING_DATA[21])))) {
      // stringSeed is a mutable static; changing it changes the decoded extras key.
      extras.putString(decodeString(stringSeed & 0x1d, STRING_DATA[54], STRING_DATA[44] - 1),
          data2.getString(decodeString(STRING_DATA[44], STRING_DATA[3], STRING_DATA[21])));
    }

    extras.putBoolean(decodeString(STRING_DATA[49], STRING_DATA[12] + 1, STRING_DATA[44] - 1), true);

    // The extras are registered under the AdMobAdapter class.
    builder.addNetworkExtras(AdMobAdapter.class, extras);

    return new AdRequest2(builder);
  }

  // Decodes a string stored in STRING_DATA.
  private static String decodeString(int lengthOffset, int start, int first) {
    // The result has 28 - lengthOffset chars. c0 = 116 - first, and each later char adds
    // data[start+3+k] - 3 to the one before, so lengthOffset 27 yields one char and reads no data.
    int value = 116 - first;
    int position = start + 4;
    int index = 0;
    byte[] data = STRING_DATA;
    int length = 28 - lengthOffset;
    byte[] out = new byte[length];
    if (data == null) {
      value = position + value - 3;
      position++;
    }
    while (true) {
      out[index++] = (byte) value;
      if (index == length) {
        return new String(out, 0).intern();
      }
      value = value + data[position] - 3;
      position++;
    }
  }

  @Override
  public void onClose() {
    if (bannerView != null) {
      bannerView.ʻ();
    }
  }

  @Override
  public void onFlush() {
    if (bannerView != null) {
      bannerView.ʼ();
    }
  }

  @Override
  public View getView() {
    // Null before any banner load and after onOpen.
    return bannerView;
  }

  @Override
  public void show() {
    // Needs a prior interstitial loadAd; otherwise interstitialView is null here.
    interstitialView.reset();
  }

  /**
   * Maps ListenerAdapter callbacks to banner events: onStart reports a load, onProgress a failure
   * with its code, onStop leaving the application and then opening, onError closing, and onFinish
   * a click.
   */
  static final class BannerListener extends ListenerAdapter {
    private final AdMobAdapter adapter;
    private final BannerAdapterListener listener;

    public BannerListener(AdMobAdapter adapter, BannerAdapterListener listener) {
      this.adapter = adapter;
      this.listener = listener;
    }

    @Override
    public void onStart() {
      listener.onAdLoaded(adapter);
    }

    @Override
    public void onProgress(int code) {
      listener.onAdFailedToLoad(adapter, code);
    }

    @Override
    public void onStop() {
      // Leaving the application is reported before opening.
      listener.onAdLeftApplication(adapter);
      listener.onAdOpened(adapter);
    }

    @Override
    public void onError() {
      listener.onAdClosed(adapter);
    }

    @Override
    public void onFinish() {
      listener.onAdClicked(adapter);
    }
  }

  /**
   * Uses the same mapping as BannerListener, except that onStop reports only opening.
   */
  static final class InterstitialListener extends ListenerAdapter {
    private final AdMobAdapter adapter;
    private final InterstitialAdapterListener listener;

    public InterstitialListener(AdMobAdapter adapter, InterstitialAdapterListener listener) {
      this.adapter = adapter;
      this.listener = listener;
    }

    @Override
    public void onStart() {
      listener.onAdLoaded(adapter);
    }

    @Override
    public void onProgress(int code) {
      listener.onAdFailedToLoad(adapter, code);
    }

    @Override
    public void onStop() {
      listener.onAdOpened(adapter);
    }

    @Override
    public void onError() {
      listener.onAdClosed(adapter);
    }

    @Override
    public void onFinish() {
      listener.onAdClicked(adapter);
    }
  }

  /**
   * Difference table read by decodeString; some entries also serve as call arguments.
   */
  private static final byte[] STRING_DATA = {94, -107, -32, 6, -9, 6, -2, 12, -4, 5, 6, -23, 44, -1, 2, 8, -16, 10, -2, 5, 6,
      19, -16, 9, -30, 44, 6, -44, 40, 4, 6, -5, -29, 40, 12, -10, 1, 20, -12, 2, -13, 33, -10, -1, 22, -4, -5,
      12, 9, 18, 4, -26, 22, 4, 15, -10, 17, -8};
  private static int stringSeed = 251;
}
