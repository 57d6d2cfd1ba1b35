/*
 * Runs one ad fetch as a cancellable task. doWork asks the subclass for an IPageFetcher, fetches a
 * response for the stored request and hands it to the callback. A missing fetcher, a null response
 * or a RemoteException each become a cz built from 0, so the callback gets a non-null response
 * unless an unchecked exception escapes. releaseConnection runs after every doWork and again on
 * cancel, so a subclass must allow it to be called twice. FallbackAdFetcher builds a local fetcher
 * with nothing to release. ConnectedAdFetcher gets its fetcher from a bound AdServiceClient and
 * starts only once that client delivers data.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.cx;
import com.google.android.gms.internal.cz;

public abstract class AdFetcher extends CancellableTask {

  private static final byte[] lookupBytes = {22, -2, -110, 50, -44, -6, 9, 8, 68, -78, -1, -5, 84, -70, 1, -15, 17, -5, 72,
      -65, -3, 68, -82, 13, -14, 3, 1, 1, -5, 14, 69, -70, -12, 3, 2, 77, -65, -3, 68, -82, 13, -12, -4, 16, -14,
      -1, 84, -83, 14, -13, -4, 13, 6, -2, 55};
  private static int seed = 38;

  /**
   * Passed unchanged to fetch on every doWork.
   */
  private final cx adRequest;
  private final AdRendererFactory.ResultCallback callback;

  public AdFetcher(cx adRequest, AdRendererFactory.ResultCallback callback) {
    this.adRequest = adRequest;
    this.callback = callback;
  }

  // Rebuilds a string from the byte table.
  private static String decodeString(int indexKey, int valueKey, int lengthKey) {
    int index = indexKey + 4;
    int length = lengthKey * 2 + 52;
    int value = valueKey * 4 + 67;
    int position = -1;
    byte[] table = lookupBytes;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null) {
      value = last + -index;
    }
    while (true) {
      position++;
      index++;
      out[position] = (byte) value;
      if (position == last) {
        return new String(out, 0);
      }
      value += -table[index];
    }
  }

  @Override
  public final void doWork() {
    cz adResponse = null;
    try {
      // A null here, for example when ConnectedAdFetcher's client throws IllegalStateException, is
      // treated as a failed fetch.
      IPageFetcher fetcher = getService();
      if (fetcher == null) {
        // A cz built from 0 is reported in place of a missing response, so the callback never
        // receives null from this path.
        adResponse = new cz(0);
      } else {
        adResponse = fetchResponse(fetcher, adRequest);
        if (adResponse == null) {
          adResponse = new cz(0);
        }
      }
    } finally {
      // In a finally block, so the connection is dropped even if fetch throws, and always before
      // the callback runs.
      releaseConnection();
    }

    callback.onResult(adResponse);
  }

  @Override
  public final void onCancel() {
    releaseConnection();
  }

  /**
   * Only RemoteException is caught. It is logged with the exception and turned into null, which
   * doWork replaces with cz(0); other exceptions propagate.
   */
  private static cz fetchResponse(IPageFetcher fetcher, cx adRequest) {
    try {
      return fetcher.fetch(adRequest);
    } catch (RemoteException e) {
      byte index = lookupBytes[10];
      int key = index + 1;
      Logger4.warn(decodeString(index, key, key).intern(), e);
    }
    return null;
  }

  /**
   * Called at the end of each doWork and from onCancel.
   */
  public abstract void releaseConnection();

  /**
   * May return null; doWork then reports cz(0) without calling fetch.
   */
  public abstract IPageFetcher getService();

  /**
   * Fetches the ad through a locally created {@link IPageFetcher}.
   */
  public static final class FallbackAdFetcher extends AdFetcher {

    private final Context context;

    public FallbackAdFetcher(Context context, cx adRequest,
        AdRendererFactory.ResultCallback callback) {
      super(adRequest, callback);
      this.context = context;
    }

    @Override
    public void releaseConnection() {
    }

    @Override
    public IPageFetcher getService() {
      // Creates a new AdIdentity and NullLocationProvider on each call, which is why
      // releaseConnection has nothing to undo.
      AdIdentity identity = new AdIdentity();
      return PageFetcher.getInstance(context, identity,
          new NullLocationProvider());
    }
  }

  /**
   * Fetches the ad through a bound {@link AdServiceClient}.
   */
  public static final class ConnectedAdFetcher extends AdFetcher implements
      ServiceClient.ConnectionListener, ApiClient.ResultListener {

    private static final byte[] lookupBytes = {18, 60, -37, 86, 37, 10, -16, 12, -1, 0, -9, -2, 17, -15, -1, -68, 70, 12, -3,
        -2, -77, 82, -13, 8, 2, 5, -15, -69, 65, 3, -68, 82, -13, 12, 4, -16, 14, 1, -84, 83, -14, 13, 4, -13,
        -6, 2, -55};
    private static int seed = 5;

    /**
     * Serialises use of client between releaseConnection and getService.
     */
    private final Object lock = new Object();
    /**
     * The same callback given to super, kept so onResult can report failure without running
     * doWork.
     */
    private final AdRendererFactory.ResultCallback callback2;
    private final AdServiceClient client;

    public ConnectedAdFetcher(Context context, cx adRequest,
        AdRendererFactory.ResultCallback callback) {
      super(adRequest, callback);
      this.callback2 = callback;
      // This fetcher acts as both listeners, and the request's ʾ.ˏ value becomes the client's
      // version.
      client = new AdServiceClient(context, this, this,
          adRequest.ʾ.ˏ);
      // The connection begins as soon as the task is built, but the task itself only runs when
      // onDataReceived calls start.
      client.initialize();
    }

    // Rebuilds a string from the byte table.
    private static String decodeString(int indexKey, int lengthKey, int valueKey) {
      int length = lengthKey * 4 + 44;
      byte[] table = lookupBytes;
      int value = 68 - valueKey * 4;
      int position = 0;
      int index = indexKey + 4;
      byte[] out = new byte[length];
      int last = length - 1;
      if (table == null) {
        value = last + value;
      }
      while (true) {
        index++;
        out[position] = (byte) value;
        if (position == last) {
          return new String(out, 0);
        }
        position++;
        value += table[index];
      }
    }

    @Override
    public void onConnected() {
      byte index = lookupBytes[8];
      byte key = lookupBytes[9];
      Logger4.debug(decodeString(index, key, key).intern());
    }

    @Override
    public void onDataReceived(Bundle data) {
      // Starting here means doWork runs only after the client has delivered data.
      start();
    }

    @Override
    public void releaseConnection() {
      synchronized (lock) {
        if (client.isConnected() || client.isConnecting()) {
          client.connect();
        }
      }
    }

    @Override
    public void onResult(ConnectionResult result) {
      // Reports cz(0) straight to the callback; doWork and releaseConnection are not run on this
      // path.
      callback2.onResult(new cz(0));
    }

    @Override
    public IPageFetcher getService() {
      synchronized (lock) {
        try {
          // getService2 may throw IllegalStateException; mapping it to null makes doWork report
          // cz(0) instead of failing.
          return client.getService2();
        } catch (IllegalStateException e) {
          return null;
        }
      }
    }
  }
}
