/*
 * Relays local app-state broadcasts to an AppListAdapter. Two action strings cause refreshStates
 * to be called with a string-array extra taken from the intent; a third only redraws the list
 * through notifyDataSetChanged. All action and extra names are built at run time by decode from
 * the class's byte table, and each result is interned before comparison.
 */
package com.norritro.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AppStateReceiver2 extends BroadcastReceiver {

    final AppListAdapter adapter;

     AppStateReceiver2(AppListAdapter adapter) {
         this.adapter = adapter;
     }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The decoded action is the receiver of equals, so an intent with a null action simply
        // matches nothing.
        if (decode(ENCODED_BYTES[32], ENCODED_BYTES[23],
                ENCODED_BYTES[42]).intern().equals(intent
                .getAction()) || decode(ENCODED_BYTES[32], ENCODED_BYTES[32]
                | 0x8c, -ENCODED_BYTES[142])
                .intern().equals(intent
                        .getAction())) {
            // If the intent carries no such extra, getStringArrayExtra returns null and
            // refreshStates then only redraws the list.
            adapter.refreshStates(intent.getStringArrayExtra(decode(ENCODED_BYTES[32], ENCODED_BYTES[32] | 0x64, ENCODED_BYTES[32])
                    .intern()));
        } else if (decode(ENCODED_BYTES[32], ENCODED_BYTES[32] | 0x2f, ENCODED_BYTES[93])
                .intern().equals(intent.getAction())) {
            adapter.notifyDataSetChanged();
        }
    }
    private static final byte[] ENCODED_BYTES = {39, -40, -8, -73, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, -17, -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -30, -13, -28, 0, -17, -10, -28, 19, -26, -11, -26, 1, -12, 8, -30, 4, -37, 17, -16, -4, -24, -4, -9, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, -17, -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -30, -13, -28, 0, -17, -10, -28, 16, -22, -19, -2, -9, -14, 3, -14, -38, 13, -9, -26, -22, 14, -14, -16, -6, -21, 0, -8, -10, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, -17, -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -40, -5, -31, -17, 11, -6, -12, -20, -17, 0, -8, -14, -7, -24, -12, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, -17, -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -30, -13, -28, 0, -17, -10, -28, 16, -22, -19, -2, -9, -14, 3, -14, -38, -1, -6, 1, -8, -30, 4 };
    private static int seed = 19;
    /**
     * Fills a buffer of length + 41 bytes from a running value that starts at key * 4 + 99. Each
     * step subtracts the next table entry plus 11, reading from offset + 5 onward. new
     * String(byte[], int) uses the given high byte for every char, so each byte becomes one char
     * from 0 to 255.
     */
    private static String decode(int key, int offset, int length) {
        int n4 = -1;
        int n3 = key * 4 + 99;
        int n2 = length + 41;
        byte[] encoded = ENCODED_BYTES;
        int n5 = offset + 4;
        byte[] buf = new byte[n2];
        int last = n2 - 1;
        if (encoded == null)
            n3 = last + -n5 - 11;
        do {
            n4++;
            buf[n4] = (byte) n3;
            n5++;
            if (n4 == last)
                return new String(buf, 0);
            n3 = n3 + -encoded[n5] - 11;
        } while (true);
    }

}
