/*
 * Adapts a MediationAdapter, fixed at construction together with its network extras, to the
 * IMediationAdapter binder stub so that remote calls reach banner or interstitial code. Most entry
 * points first check the adapter's capability (MediationBannerAdapter or InterstitialAdapter2),
 * log a message built by decodeString, and then forward the call. Any failure is logged and
 * rethrown as a bare RemoteException. Load requests pass through createServerParameters, which
 * turns a JSON object string into a string map and fills a fresh instance of the adapter's
 * server-parameter type with it. Callbacks from the adapter return through an AgentServiceClient
 * built around the caller's ContentService.
 */
package com.norritro.agent;

import android.app.Activity;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class MediationAdapterWrapper<NETWORK_EXTRAS extends AdditionalParams,
    SERVER_PARAMETERS extends AnnotatedParams> extends IMediationAdapter.Stub {
  /**
   * Read only by decodeString, and every log message of this class is built from it, so changing
   * any entry, or any index used to pick arguments, changes those messages.
   */
  private static final byte[] encodedData = new byte[] {57, 100, -33, -75, 25, 0, 6, -7, 20, -10,
      7, 0, -44, 36, -2, 16, 5, -14, 14, -81, 74, 11, -82, 79, 2, 6, -83, 66, -64, 46, 25, 0, 6, -7,
      20, -10, 7, 0, -43, 32, 14, 1, -8, 14, -48, 36, -2, 16, 5, -14, 14, -55, -25, 45, 7, -8, -7,
      -67, 79, 2, 6, -83, 69, 2, 15, 2, -1, -2, 11, -88, 66, 4, -2, 16, 5, -14, 14, -67, 22, 8, 9,
      -13, 6, -6, -70, 74, 6, 7, -14, 14, 2, 2, -10, 12, -10, -7, 12, -75, 71, 13, -2, -1, -76, 66,
      4, -2, 16, 5, -14, 14, -67, 45, 7, -8, -7, -67, 79, 2, 6, -83, 72, -1, 16, -83, 46, 25, 0, 6,
      -7, 20, -10, 7, 0, -26, 19, 14, 5, -16, 14, -33, 18, 18, -16, 13, -7, 16, -14, 14, 2, -68,
      45, 7, -8, -7, -67, 79, 2, 6, -83, 72, -1, 16, -83, 67, 0, 14, 1, -8, 14, -81, 87, -12, -3,
      19, -86, 71, 13, -2, -1, -76, 66, 4, -2, 16, 5, -14, 14, -67, 25, 0, 6, -7, 20, -10, 7, 0,
      -44, 36, -2, 16, 5, -14, 14, -81, 74, 11, -82, 79, 2, 6, -83, 66, -64, 46, 25, 0, 6, -7, 20,
      -10, 7, 0, -36, 38, 7, -14, 14, 2, 2, -10, 12, -10, -7, 12, -42, 36, -2, 16, 5, -14, 14, -55,
      -25, 45, 7, -8, -7, -67, 79, 2, 6, -83, 84, -10, 8, 9, -86, 74, 6, 7, -14, 14, 2, 2, -10, 12,
      -10, -7, 12, -75, 71, 13, -2, -1, -76, 66, 4, -2, 16, 5, -14, 14, -67, 20, 13, 5, -15, 15, 2,
      -10, 6, -6, -70, 74, 6, 7, -14, 14, 2, 2, -10, 12, -10, -7, 12, -75, 66, 4, -67, 71, 13, -2,
      -1, -76, 66, 4, -2, 16, 5, -14, 14, -67, 45, 7, -8, -7, -67, 79, 2, 6, -83, 83, -12, 13, 5,
      -15, 15, 2, -83, 74, 6, 7, -14, 14, 2, 2, -10, 12, -10, -7, 12, -75, 66, 4, -67, 71, 13, -2,
      -1, -76, 66, 4, -2, 16, 5, -14, 14, -67, 45, 7, -8, -7, -67, 79, 2, 6, -83, 83, -12, 13, 5,
      -15, 15, 2, -83, 67, 0, 14, 1, -8, 14, -81, 66, 4, -67, 71, 13, -2, -1, -76, 66, 4, -2, 16, 5,
      -14, 14, -67, 20, 13, 5, -15, 15, 2, -10, 6, -6, -70, 67, 0, 14, 1, -8, 14, -81, 66, 4, -67,
      71, 13, -2, -1, -76, 66, 4, -2, 16, 5, -14, 14, -67};
  /**
   * Used only as an argument to decodeString: 41 | 0x100 gives offset 297 for parameter failures,
   * and 41 - 1 gives 40 for banner load failures.
   */
  private static int decodeOffset = 41;
  /**
   * The adapter that every method forwards to after its capability check.
   */
  private final MediationAdapter<NETWORK_EXTRAS, SERVER_PARAMETERS> adapter;
  /**
   * Handed unchanged to each request call; the constructor does not check it.
   */
  private final NETWORK_EXTRAS networkExtras;

  public MediationAdapterWrapper(
      final MediationAdapter<NETWORK_EXTRAS, SERVER_PARAMETERS> delegate,
      final NETWORK_EXTRAS networkExtras) {

    adapter = delegate;
    this.networkExtras = networkExtras;
  }

  /**
   * Builds the map by reading each key of the endpoint JSON object through getString; a null
   * endpoint yields an empty map. If the adapter reports a non-null parameter type, a new instance
   * is created reflectively with its no-arg constructor and populated from the map; otherwise null
   * is returned. Malformed JSON, a failed instantiation, or an exception thrown by populate is
   * logged and becomes RemoteException, so callers only ever see that one exception type.
   */
  private SERVER_PARAMETERS createServerParameters(final String endpoint, final int requestID,final String extras) throws RemoteException {
    try {
      final Map<String, String> parsed;
      if (endpoint != null) {
        final JSONObject json = new JSONObject(endpoint);
        // Sized to the key count so the map need not grow while copying.
        parsed = new HashMap<String, String>(json.length());
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
          final String key = keys.next();
          final String value = json.getString(key);
          parsed.put(key, value);
        }
      } else {
        parsed = new HashMap<String, String>(0);
      }
      SERVER_PARAMETERS parameters = null;
      final Class<SERVER_PARAMETERS> type = adapter.getServerParametersType();
      if (type != null) {
        parameters = type.newInstance();
        parameters.populate(parsed);
      }
      return parameters;
    } catch (final Throwable error) {
      Logger4.warn(decodeString(encodedData[15], decodeOffset | 0x100, encodedData[15]), error);
      throw new RemoteException();
    }
  }

  // Builds a string from running sums over encodedData.
  private static String decodeString(int key, int offset, int length) {
    // The output is 56 - length bytes long, its first byte is 83 - key, and reading starts one
    // past index 407 - offset. For example, resume passes length 30 and offset 355, which gives a
    // 26-byte result read from index 53 onward.
    int value = 83 - key;
    byte[] temp = encodedData;
    int outIndex = -1;
    int size = 56 - length;
    int index = 407 - offset;
    byte[] out = new byte[size];
    int last = size - 1;
    if (temp == null) {
      value = last + index - 1;
    }
    while (true) {
      outIndex++;
      // The value is truncated to a byte on each store, so the running sum can wrap without harm.
      out[outIndex] = (byte) value;
      index++;
      if (outIndex == last) {
        // The hibyte constructor sets each char's high byte to 0, so each output byte becomes one
        // char in the range 0 to 255. Interning lets repeated calls share one instance.
        return new String(out, 0).intern();
      }
      // Each next byte is the previous value plus the next table entry, minus one.
      value = value + temp[index] - 1;
    }
  }

  /**
   * Returns the banner adapter's view, wrapped through ObjectWrapper for the remote side. For any
   * other adapter type it logs an error that names the adapter's class and then throws.
   */
  @Override
  public RemoteWrapper getWrapper() throws RemoteException {
    if (!(adapter instanceof MediationBannerAdapter)) {
      Logger4.error(decodeString(encodedData[6], 404, encodedData[6]) + adapter.getClass().getCanonicalName());
      throw new RemoteException();
    }
    try {
      return ObjectWrapper.wrap(((MediationBannerAdapter) adapter).getBannerView());
    } catch (Throwable error) {
      Logger4.warn(decodeString(encodedData[15], 258, encodedData[140] - 1), error);
      throw new RemoteException();
    }
  }

  /**
   * Throws unconditionally; the delegate is never consulted.
   */
  @Override
  public void destroy() throws RemoteException {
    throw new RemoteException();
  }

  /**
   * Delegates with extras set to null. The incoming extras string lands in the endpoint position,
   * so it is what createServerParameters parses as JSON.
   */
  @Override
  public void loadAd(final RemoteWrapper adapter, final com.google.android.gms.internal.ah adRequest,
      final String extras, final ContentService adListener) throws RemoteException {
    loadAdWithParams(adapter, adRequest, extras, null, adListener);
  }

  /**
   * Unwraps the remote wrapper to an Activity, builds server parameters from endpoint, converts
   * the request with ModelConverters, and hands all of it, plus the stored network extras, to
   * requestInterstitialAd. If the wrapper does not hold an Activity, the cast fails inside the try
   * and surfaces as RemoteException.
   */
  @Override
  public void loadAdWithParams(final RemoteWrapper wrapper, final com.google.android.gms.internal.ah adRequest,
      final String endpoint, final String extras, final ContentService listener) throws RemoteException {
    if (!(adapter instanceof InterstitialAdapter2)) {
      Logger4.error(decodeString(encodedData[6], 220, encodedData[5]) + adapter.getClass().getCanonicalName());
      throw new RemoteException();
    }
    Logger4.debug(decodeString(encodedData[41], encodedData[41] | 124, encodedData[15]));
    try {
		InterstitialAdapter2 delegate = (InterstitialAdapter2)adapter;
		// Routes the adapter's callbacks to the remote ContentService.
		AgentServiceClient wrappedListener = new AgentServiceClient(listener);
		Activity context = (Activity)(ObjectWrapper.unwrap(wrapper));
		SERVER_PARAMETERS params = createServerParameters(endpoint, adRequest.ʼ, extras);
		AdRequest request = ModelConverters.toAdRequest(adRequest);
		NETWORK_EXTRAS networkExtras = this.networkExtras;
		delegate.requestInterstitialAd(wrappedListener, context, params, request, networkExtras);
    } catch (final Throwable error) {
      Logger4.warn(decodeString(encodedData[15], -encodedData[174], encodedData[80]), error);
      throw new RemoteException();
    }
  }

  /**
   * The banner counterpart of loadAd; extras again moves into the endpoint position.
   */
  @Override
  public void loadBannerAd(final RemoteWrapper adapter, final com.google.android.gms.internal.ak adSize,
      final com.google.android.gms.internal.ah adRequest, final String extras, final ContentService adListener)
      throws RemoteException {
    loadBannerAdWithParams(adapter, adSize, adRequest, extras, null, adListener);
  }

  /**
   * Every argument, including the size converted by toAdSizeSpec, is evaluated inside the try. A
   * failure in unwrapping, parsing or conversion therefore becomes RemoteException before
   * requestBannerAd is called.
   */
  @Override
  public void loadBannerAdWithParams(final RemoteWrapper wrapper, final com.google.android.gms.internal.ak adSize,
      final com.google.android.gms.internal.ah adRequest, final String endpoint, final String extras,
      final ContentService listener) throws RemoteException {
    if (!(adapter instanceof MediationBannerAdapter)) {
      Logger4.error(decodeString(encodedData[6], 404, encodedData[6]) + adapter.getClass().getCanonicalName());
      throw new RemoteException();
    }
    Logger4.debug(decodeString(encodedData[41], encodedData[5], encodedData[78]));
    try {
      ((MediationBannerAdapter) adapter).requestBannerAd(new AgentServiceClient(listener),
          (Activity) ObjectWrapper.unwrap(wrapper), createServerParameters(endpoint, adRequest.ʼ, extras),
          ModelConverters.toAdSizeSpec(adSize), ModelConverters.toAdRequest(adRequest), networkExtras);
    } catch (final Throwable error) {
      Logger4.warn(decodeString(encodedData[15], decodeOffset - 1, encodedData[64]), error);
      throw new RemoteException();
    }
  }

  /**
   * Forwards to the interstitial adapter's showInterstitial and rejects any other adapter type.
   */
  @Override
  public void pause() throws RemoteException {
    if (!(adapter instanceof InterstitialAdapter2)) {
      Logger4.error(decodeString(encodedData[6], 220, encodedData[5]) + adapter.getClass().getCanonicalName());
      throw new RemoteException();
    }
    Logger4.debug(decodeString(encodedData[5], encodedData[5] | 330, encodedData[78]));
    try {
      ((InterstitialAdapter2) adapter).showInterstitial();
    } catch (final Throwable error) {
      Logger4.warn(decodeString(encodedData[15], 165, encodedData[64]), error);
      throw new RemoteException();
    }
  }

  /**
   * Calls the delegate's initialize without any capability check, so it applies to every adapter
   * type.
   */
  @Override
  public void resume() throws RemoteException {
    try {
      adapter.initialize();
    } catch (final Throwable error) {
      Logger4.warn(decodeString(encodedData[15], 355, 30), error);
      throw new RemoteException();
    }
  }

  @Override
  public void showAd() throws RemoteException {
    // showAd always throws.
    throw new RemoteException();
  }
}
