package com.norritro.agent;

import android.content.Context;

/**
 * The logic for requesting an ad from a list of ad networks provided by the {@link AdConfigResponse}. It will
 * go through each ad network one by one until it has received a successful ad.
 */
public final class AdLoader {

    private static final byte[] ENCODED = {107, 66, 25, -12, 35, -3, 15, 4, -15, 13, -82, 83, 2, -18, 0, 2, 0, -1, 1,
            -1, -54, 33, -19, 17, 2, -11, 5, -7, -71, 77, -8, -1, 5, -8, 19, -11, 6, -1, -64, 30, 7, -16, 5, -7, -71,
            77, -8, -1, 5, -8, 19, -11, 6, -1, -78, 78, -9, 15, 3, -8, 3, -7, -49, -26};
    private static int seed = 242;

    private final Object lock = new Object();

    private final Context context;
    private final com.google.android.gms.internal.cx settings;
    private final IAdapterFactory connector;
    private final AdConfigResponse response;

    /**
     * cancelled and currentTask are only read or written under lock, so a cancel() either stops
     * the loop before the next task exists or reaches the task that is running.
     */
    private boolean cancelled = false;
    private AdRequestTask currentTask;

    public AdLoader(Context context, com.google.android.gms.internal.cx settings, IAdapterFactory connector,
            AdConfigResponse response) {
        this.context = context;
        this.settings = settings;
        this.connector = connector;
        this.response = response;
    }

    // Decodes an obfuscated string constant from ENCODED.
    private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
        int pos = -1;
        int index = 39 - indexSeed;
        byte[] data = ENCODED;
        int length = 26 - lengthSeed;
        int value = 84 - valueSeed;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + value;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value += data[index];
            index++;
        }
    }

    /**
     * Goes through each ad network in {@link #response} until an ad is successfully returned, the loader is
     * cancelled, or the list is exhausted.
     *
     * This is a synchronous, blocking call.
     */
    public AdLoadResult fetchAd(long requestStartTime, long requestTimeout) {
        Logger4.debug(decode(ENCODED[18], -ENCODED[13], ENCODED[40]).intern());

        // Networks are tried in response order, and each ad unit id in a network's urls in order;
        // empty lists fall through to error code 1.
        for (AdNetworkConfig networkConfig : response.configs) {
            byte key = ENCODED[14];
            Logger4.info(decode(key, key, key).intern() + networkConfig.name);

            for (String adUnitId : networkConfig.urls) {
                // The cancel check and the creation of currentTask share cancel()'s lock, so a
                // cancel cannot land between them and leave a fresh task running.
                synchronized (lock) {
                    if (cancelled) {
                        return new AdLoadResult(-1);
                    }

                    currentTask = new AdRequestTask(context, adUnitId, connector, response, networkConfig,
                            settings.ˎ, settings.ˏ, settings.ʾ);
                }

                // This blocks outside lock so cancel() can still take it and wake the waiting
                // task.
                AdLoadResult adLoadResult = currentTask.loadAd(requestStartTime, requestTimeout);

                if (adLoadResult.errorCode == 0) {
                    Logger4.debug(decode(ENCODED[34], ENCODED[4], -ENCODED[30]).intern());
                    return adLoadResult;
                }

                // A failed attempt that did get an adapter has resume() posted to the main thread
                // before the next unit id is tried.
                if (adLoadResult.service != null) {
                    AppUtils.mainHandler.post(new ResultNotifier(this, adLoadResult));
                }
            }
        }

        // 1 means every unit id of every network failed; the -1 above means cancelled.
        return new AdLoadResult(1);
    }

    /**
     * The flag is never reset, so after a cancel this loader returns -1 for any later fetchAd.
     */
    public void cancel() {
        synchronized (lock) {
            cancelled = true;

            if (currentTask != null) {
                currentTask.cancel();
            }
        }
    }
}
