/*
 * Runs one ad request against one adapter id and blocks the caller until it has a result. loadAd
 * holds lock, posts an AdRequestRunnable to the main handler and waits on lock while state is -2,
 * which releases the monitor. Under the same lock, the runnable connects, registers this task as
 * the callback's result listener and calls requestAd. A result through onResult, a cancel, an
 * interrupt or a timeout sets state and ends the wait. loadAd then returns state as the error
 * code, together with the service and callback.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

/**
 * A task that will send an ad request to a particular ad network until it times out, an ad is successfully returned,
 * or a failure has occurred.
 */
public final class AdRequestTask implements AdLoadResult.ResultListener {

    private static final byte[] ENCODED = {51, 113, -128, 87, -45, -7, 8, 7, 67, -79, -2, -6, 83, -74, -6, -6, -2, 18,
            -14, -7, 10, 7, -20, 14, 68, -78, 7, 0, -6, 7, -20, 10, -7, 0, 77, -66, -4, 2, -16, -5, 14, -14, 55, 25,
            -38, -6, -2, 18, -14, -7, 10, 7, -20, 10, -6, 6, 70, -78, 7, 0, -6, 7, -20, 10, -7, 0, 77, -66, -4, 2, -16,
            -5, 14, -14, 55, 25, -22, -5, 7, 0, 67, -80, -7, 0, 83, -88, 21, -9, -12, 10, -6, 6, 70, -71, -10, -4, 81,
            -66, -4, 2, -16, -5, 14, -14, 67, -45, -7, 8, 7, 67, -79, -2, -6, 83, -83, 12, -13, -5, 15, -15, -2, 83,
            -66, -4, 67, -71, -13, 2, 1, 76, -78, 7, 0, -6, 7, -20, 10, -7, 0, 77, -66, -4, 2, -16, -5, 14, -14, 67,
            -45, -7, 8, 7, 67, -79, -2, -6, 83, -69, -2, -15, -2, 1, 2, -11, 88, -78, 7, 0, -6, 7, -20, 10, -7, 0, 77,
            -66, -4, 2, -16, -5, 14, -14, 67};
    /**
     * Used only in cancel, where seed & 0x3d8 is 144 while seed stays 180.
     */
    private static int seed = 180;

    /**
     * Package-visible because AdRequestRunnable synchronizes on it. It is also the monitor for
     * wait and notify.
     */
    final Object lock = new Object();

    private final Context context;
    private final IAdapterFactory connector;
    private final AdNetworkConfig config;
    private final String adUnitId;
    private final long timeoutMillis;

    private final com.google.android.gms.internal.ah requestSettings;
    private final com.google.android.gms.internal.ak adRequest;
    private final com.google.android.gms.internal.dx versionInfo;

    IMediationAdapter adService;
    /**
     * -2 means pending. Outcomes are the callback's result codes, -1 for cancel or interrupt, 3
     * for timeout, 4 for a failed connect and 5 for a remote failure while requesting.
     */
    int state = -2;

    public AdRequestTask(Context context, String adUnitId, IAdapterFactory connector, AdConfigResponse response,
            AdNetworkConfig config, com.google.android.gms.internal.ah requestSettings,
            com.google.android.gms.internal.ak adRequest, com.google.android.gms.internal.dx versionInfo) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.connector = connector;
        // A config value of -1 means unset, giving a default of 10000 ms per attempt.
        this.timeoutMillis = response.timeoutMillis != -1 ? response.timeoutMillis : 10000;
        this.config = config;
        this.requestSettings = requestSettings;
        this.adRequest = adRequest;
        this.versionInfo = versionInfo;
    }

    // Decodes an obfuscated string constant from ENCODED.
    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
        // Produces lengthSeed + 30 bytes. The first is valueSeed + 67, and each next subtracts
        // data[index] + 1, reading from indexSeed + 4.
        int length = lengthSeed + 30;
        int index = indexSeed + 4;
        byte[] data = ENCODED;
        int value = valueSeed + 67;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            index++;
            value = value + -last - 1;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            byte step = data[index];
            index++;
            value = value + -step - 1;
        }
    }

    void requestAd(AdCallback adCallback) {
        try {
            // Below 4100000 the calls without config.extras are used. adRequest.ᐝ then selects
            // between the calls that take adRequest and those that do not.
            if (versionInfo.ˏ < 4100000) {
                if (adRequest.ᐝ) {
                    adService.loadAd(ObjectWrapper.wrap(context), requestSettings, config.customData, adCallback);
                }
                else {
                    adService.loadBannerAd(ObjectWrapper.wrap(context), adRequest, requestSettings, config.customData, adCallback);
                }
            }
            else if (adRequest.ᐝ) {
                adService.loadAdWithParams(ObjectWrapper.wrap(context), requestSettings, config.customData, config.extras, adCallback);
            }
            else {
                adService.loadBannerAdWithParams(ObjectWrapper.wrap(context), adRequest, requestSettings, config.customData, config.extras, adCallback);
            }
        }
        catch (RemoteException e) {
            Logger4.warn(decode(ENCODED[23], 101, ENCODED[27]), e);
            // Runs on the main thread with lock already held. Java monitors are reentrant, so
            // onResult can take lock again.
            onResult(5);
        }
    }

    private void waitForResult(long startTime, long timeout, long requestStartTime, long requestTimeout) {
        // The loop repeats after wakeups that leave state at -2. Each pass recomputes the
        // remaining time.
        while (state == -2) {
            waitWithTimeout(startTime, timeout, requestStartTime, requestTimeout);
        }
    }

    private void waitWithTimeout(long startTime, long timeout, long requestStartTime, long requestTimeout) {
        long now = SystemClock.elapsedRealtime();
        // For example, with a 10000 ms timeout started 4000 ms ago, timeA is 6000. With a 5000 ms
        // overall budget started 4500 ms ago, timeB is 500. The wait is then 500 ms.
        long timeA = timeout - (now - startTime);
        long timeB = requestTimeout - (now - requestStartTime);

        // Once either budget is spent, state 3 ends the loop in waitForResult.
        if (timeA > 0 && timeB > 0) {
            try {
                lock.wait(Math.min(timeA, timeB));
            }
            catch (InterruptedException e) {
                state = -1;
            }
        }
        else {
            byte key = ENCODED[27];
            Logger4.info(decode(key, key | 0x48, ENCODED[17] - 1));
            state = 3;
        }
    }

    /**
     * Called by AdRequestRunnable under lock. A null result makes the runnable report 4.
     */
    IMediationAdapter connectToService() {
        Logger4.info(decode(ENCODED[37] + 1, 40, ENCODED[55]) + adUnitId);

        try {
            return connector.createAdapter(adUnitId);
        }
        catch (RemoteException e) {
            int lengthSeed = -ENCODED[163];
            byte key = ENCODED[27];
            Logger4.debug(decode(lengthSeed, key, key) + adUnitId, e);
            return null;
        }
    }

    public AdLoadResult loadAd(long requestStartTime, long requestTimeout) {
        synchronized (lock) {
            long startTime = SystemClock.elapsedRealtime();
            // A fresh callback per attempt, so a late event from an earlier adapter cannot settle
            // this task.
            AdCallback callback = new AdCallback();

            // The runnable is posted while lock is held, so it cannot acquire lock until wait
            // releases it. This means its notify cannot come before the wait starts.
            AppUtils.mainHandler.post(new AdRequestRunnable(this, callback));
            waitForResult(startTime, timeoutMillis, requestStartTime, requestTimeout);

            // state becomes errorCode; 0 means an ad was loaded.
            return new AdLoadResult(config, adService, adUnitId, callback, state);
        }
    }

    public void cancel() {
        synchronized (lock) {
            try {
                if (adService != null) {
                    // A remote failure here is only logged; state is still set to -1 and the
                    // waiter is woken.
                    adService.resume();
                }
            }
            catch (RemoteException e) {
                Logger4.warn(decode(ENCODED[55], seed & 0x3d8, ENCODED[27]), e);
            }

            state = -1;
            lock.notify();
        }
    }

    @Override
    public void onResult(int result) {
        synchronized (lock) {
            state = result;
            lock.notify();
        }
    }

}
