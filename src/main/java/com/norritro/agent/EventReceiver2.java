package com.norritro.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class EventReceiver2
extends BroadcastReceiver {
    private static final byte[] encodedStrings = {57, 100, -33, -75, 8, -6, -67, 47, 9, -14, 10, -7, -10, -9, -58, 68, -21, 5, -14, 1, 1, -11, -61, 23, 1, 1, -3, -23, 7, -4, 15, -17, -17, -3, -5, 9, -4, -17, 9, -17, -3, -5, 9, -4, -17, 9};
    private static int seed = 182;

    // Decodes a string from the encoded table.
    private static String decode(int lengthFactor, int offset, int startFactor) {
        byte[] table = encodedStrings;
        int index = offset + 4;
        int length = lengthFactor * 28 + 8;
        int pos = -1;
        int current = 114 - startFactor * 15;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = index + current + 4;
        }
        while (true) {
            pos++;
            out[pos] = (byte) current;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            current = current + table[index] + 4;
        }
    }

    /**
     * Acts only on one specific action and only when the extra is present. It caches the referrer,
     * then passes it on to MessageService.
     */
    public void onReceive(Context context, Intent intent) {
        // The extra is read before the action is checked. The same extra name is reused on the
        // service intent, so the service reads the referrer under the key it arrived with.
        String referrer = intent.getStringExtra(EventReceiver2.decode(encodedStrings[19] - 1, (encodedStrings[19] - 1) | 0x22, encodedStrings[19] - 1).intern());
        if (!EventReceiver2.decode(encodedStrings[19], -encodedStrings[19], encodedStrings[19]).intern().equals(intent.getAction()) || referrer == null) {
            return;
        }
        ReferrerStore.setCachedReferrer(referrer);
        Intent svc = new Intent(context, MessageService.class);
        svc.putExtra(EventReceiver2.decode(encodedStrings[19] - 1, (encodedStrings[19] - 1) | 0x22, encodedStrings[19] - 1).intern(), referrer);
        context.startService(svc);
    }
}
