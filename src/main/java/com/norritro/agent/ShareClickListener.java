/*
 * Positive-button handler for the share dialog: on click it starts a system chooser for an Intent
 * whose action, MIME type, extra key and chooser title are all decoded at run time. The dialog's
 * message text travels as that extra, and the activity is started through the detector's context.
 */
package com.norritro.agent;

import android.content.DialogInterface;
import android.content.Intent;

class ShareClickListener implements DialogInterface.OnClickListener {
    private static final byte[] ENCODED = {108, -72, -89, 47, -23, 11, -12, -77, 57, -12, -19, 0, -3, 13, -15, 9, -21, -77, 78, -21, -16, 5, -18, 6, -11, -14, -13, -62, 51, -3, -2, -23, 1, -2, -78, 47, 11, -12, -10, -25, -59, 30, -23, 11, -12, 5, -18, 6, -11, -14, -13, -62, 51, -3, -2, -23, 1, -2, -78, 43, -6, 9, -19, -2, -9, -72, 29, -22, 1, -18};
    private static int seed = 208;
    final SwipeGestureDetector detector;
    final String message;

    // Decodes a string from the encoded table.
    private static String decode(int indexOffset, int lengthOffset, int start) {
        int pos = -1;
        // Reading starts after index 44 - indexOffset, since index is incremented before each
        // read; each later byte is the previous one plus the table byte plus 8, and the result has
        // 26 - lengthOffset bytes.
        int index = 44 - indexOffset;
        byte[] table = ENCODED;
        int length = 26 - lengthOffset;
        int value = 116 - start;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + value + 8;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            value = value + table[index] + 8;
        }
    }

    ShareClickListener(SwipeGestureDetector swipeGestureDetector, String str) {
        this.detector = swipeGestureDetector;
        this.message = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        byte b = ENCODED[11];
        // createChooser wraps the share Intent so that the user picks the target app on each
        // click.
        this.detector.context.startActivity(Intent.createChooser(new Intent(decode(b, b, -ENCODED[10]).intern()).setType(decode(41, -ENCODED[20], ENCODED[11]).intern()).putExtra(decode(24, ENCODED[32], -ENCODED[10]).intern(), this.message), decode(32, 17, 33).intern()));
    }
}
