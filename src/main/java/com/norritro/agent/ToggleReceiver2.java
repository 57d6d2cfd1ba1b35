/*
 * Broadcast receiver that drives a RefreshScheduler from two intent actions. register subscribes
 * it to both. The first action is unscoped and switches polling on or off from a boolean extra.
 * The second is limited to this package's category and asks for a refresh. sendStateBroadcast
 * emits the second action tagged with extraKey, so it can notify other receivers without
 * triggering this one's refresh.
 */
package com.norritro.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class ToggleReceiver2 extends BroadcastReceiver {
    private static final byte[] encodedBytes = {18, 60, -37, 86, 15, 1, -60, 60, 11, 3, -5, 8, -4, -52, 54, 16, -10, 14, 16, -2, -8, -3, 19, -66, 39, -14, 6, 8, 9, 19, -12, 2, 11, -15, 16, -10, 2, 4, -41, 47, 2, 3, -6, 1, 20, -8, 16, -10, 14, 8, 16, -7, 17, 0, -3, -2, -51, 67, -6, 18, -67, 56, 15, 2, 3, -61, 24, 15, 2, 3, -6, 1, 20, -8, 16, -10, 14, 8, 9, -25, 8, -4, 16, -4, 1};
    private static int decodeSeed = 206;
    /**
     * The class name serves as the extra key that tags broadcasts sent through sendStateBroadcast.
     */
    static final String extraKey = ToggleReceiver2.class.getName();
    private final RefreshScheduler listener;

    ToggleReceiver2(RefreshScheduler scheduler) {
        this.listener = scheduler;
    }

    /**
     * Running-sum decoder. The first byte is valueSeed+97, and each next byte adds the table delta
     * minus 3, with deltas read from indexSeed+4. The length is lengthSeed*2+14.
     */
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        int index = indexSeed + 4;
        int length = lengthSeed * 2 + 14;
        byte[] source = encodedBytes;
        int pos = 0;
        int value = valueSeed + 97;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            int previous = index;
            index++;
            value = previous + value - 3;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte delta = source[index];
            index++;
            value = value + delta - 3;
        }
    }

    public static void sendStateBroadcast(Context context) {
        Intent intent = new Intent(decodeString(encodedBytes[31], encodedBytes[53], -encodedBytes[16]).intern());
        // Android matches an intent only against filters declaring all of its categories, so this
        // reaches filters like the second one in register.
        intent.addCategory(context.getPackageName());
        intent.putExtra(extraKey, true);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int i = encodedBytes[17];
        if (decodeString(encodedBytes[53], encodedBytes[53] | 46, encodedBytes[8]).intern().equals(intent.getAction())) {
            // Polling is set to the opposite of the boolean extra: true stops it and false starts
            // it. Missing extras, or extras without the key, count as false, so polling is
            // switched on.
            listener.setPolling(!(intent.getExtras() != null ? Boolean.valueOf(intent.getExtras().getBoolean(decodeString(i - 1, 33, encodedBytes[53]).intern())) : Boolean.valueOf(false)).booleanValue());
        } else if (decodeString(encodedBytes[31], encodedBytes[53], -encodedBytes[16]).intern().equals(intent.getAction()) && !intent.hasExtra(extraKey)) {
            // Broadcasts sent by this process itself carry extraKey and are ignored.
            listener.scheduleRefresh();
        }
    }

    public void register(Context context) {
        // A category requirement applies to a whole filter, so the second action gets its own
        // filter while the first accepts intents without categories.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decodeString(encodedBytes[53], encodedBytes[53] | 46, encodedBytes[8]).intern());
        // The same receiver is registered once per filter, so onReceive tells the two actions
        // apart by getAction.
        context.registerReceiver(this, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(decodeString(encodedBytes[31], encodedBytes[53], -encodedBytes[16]).intern());
        intentFilter2.addCategory(context.getPackageName());
        context.registerReceiver(this, intentFilter2);
    }
}
