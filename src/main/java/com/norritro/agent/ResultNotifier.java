/*
 * A runnable that AdLoader posts to the main handler for a failed attempt whose service is
 * non-null. It calls resume on that adapter and logs a RemoteException instead of propagating it.
 */
package com.norritro.agent;

import android.os.RemoteException;

/**
 * Posted for an ad network that did not return an ad, to notify its adapter service.
 */
class ResultNotifier implements Runnable {

    private static final byte[] ENCODED = {109, 103, -25, -123, -49, -11, 4, 3, 63, -83, -6, -10, 79, -73, -6, -19, -6,
            -3, -2, -15, 84, -82, 3, -4, -10, 3, -24, 6, -11, -4, 73, -70, -8, -2, -20, -9, 10, -18, 63};
    private static int seed = 149;

    /**
     * Held only so the notifier keeps its creating loader reference; run does not read it.
     */
    final AdLoader owner;
    final AdLoadResult result;

    ResultNotifier(AdLoader owner, AdLoadResult result) {
        this.owner = owner;
        this.result = result;
    }

    // Decodes an obfuscated string constant from ENCODED.
    private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
        // Produces 36 - 4 * lengthSeed bytes. The first is 67 - 3 * valueSeed, and each next
        // subtracts data[index] + 5, reading from indexSeed + 5. The call decode(0, 0, -1)
        // therefore asks for 36 bytes starting at value 67.
        int pos = 0;
        byte[] data = ENCODED;
        int length = 36 - lengthSeed * 4;
        int value = 67 - valueSeed * 3;
        int index = indexSeed + 4;
        byte[] out = new byte[length];
        if (data == null) {
            value = length + -index - 5;
        }
        while (true) {
            index++;
            out[pos++] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            value = value + -data[index] - 5;
        }
    }

    @Override
    public void run() {
        try {
            // result.service is non-null here, because AdLoader posts this only after checking it.
            result.service.resume();
        }
        catch (RemoteException e) {
            Logger4.warn(decode(0, 0, -1).intern(), e);
        }
    }

}
