/*
 * Entry activity that passes its incoming URI to ResourceManager.handleUri and then opens the
 * app's normal launch activity. If the URI is not recognised, it logs the URI and shows an alert
 * containing it; the launch step still runs afterwards. Any exception in these steps is caught and
 * logged at debug level instead of crashing the activity.
 */
package com.norritro.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class LaunchActivity extends Activity {
    private static final byte[] encodedBytes = {1, 76, 82, 47, 34, -78, 77, -10, 21, -6, -10, 6, -71, 66, 3, 18, -10, 14, -12, 12, 6, -88, 71, 10, 7, -6, -9, -67, 71, 10, 4, -81, 81, -14, 3, 9, -9, 7, -1, -68, 79, -12, 13, -7, -42, -25, 31, 12, 1, -2, 6, -6, -70, 81, 3, -12, 18, -12, -3, 19, -86, 85, -11, 11, -12, 19, -86, 66, 14, -77, 70, 20, -20, 3, 12, 5, -10, 7, 0, -51, -25, 38, 9, -6, -3, -5, -68, 85, -11, -2, -68, 77, -10, 21, -6, -10, 6, -71, 66, 3, 18, -10, 14, -12, 12, 6, -88, 71, 10, 4, -81, 81, -14, 3, 9, -9, 7, -1, -68, 79, -12, 13, -7, -42, -25, 35, -12, 18, -12, -3, 19, -86, 66, 3, 18, -10, 14, -12, 12, 6, 45, 0, 7, -10, 6, 8, -15, 31, 14, 1, 2, 6, -83, 81, 3, -12, 18, -12, -3, 19, -86, 85, -11, -2, -68, 66, 16, 1, -79, 88, -13, 12, -11, -71, 85, -11, -2, -68, 86, -2, -8, -46, -25, -13, 45, 22, 21, -6, -10, 6, 2, 6, -6, -70, 68, 19, -2, 1, -12, 10, 7, -83, 87, -16, 14, 2, -9, 7, 0, -77, 74, 6, 6, 2, -14, -3, 4, -53, 35, -12, 18, -12, -3, 19, -86, 71, -4, 9, 4, 10, -2, -12};
    private static int decodeSeed = 155;

    /**
     * Running-sum decoder. It starts at valueSeed+46 and reads deltas from index 218-indexSeed;
     * each next byte adds the delta minus one. The length is lengthSeed+8, and the output is
     * interned.
     */
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        int pos = 0;
        int value = valueSeed + 46;
        int index = 218 - indexSeed;
        int length = lengthSeed + 8;
        byte[] source = encodedBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = value + index++ - 1;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            byte delta = source[index];
            index++;
            value = value + delta - 1;
        }
    }

    private void showDialog(String title, String message, String buttonText) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        // -1 is DialogInterface.BUTTON_POSITIVE.
        dialog.setButton(-1, buttonText, new AlertClickListener(this));
        dialog.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            AppLogger2.warning(decodeString(93, encodedBytes[145], encodedBytes[4]));
            Uri data = getIntent().getData();
            // handleUri returns false only when NetworkMonitor does not match the URI, and only
            // then is the user shown the alert.
            if (!ResourceManager.getInstance(this).handleUri(data)) {
                String str = decodeString(encodedBytes[22], 29, encodedBytes[8]) + data + decodeString(encodedBytes[125], 28, encodedBytes[78]);
                AppLogger2.info(str);
                showDialog(decodeString(encodedBytes[78], encodedBytes[24], encodedBytes[4]), str, decodeString(-encodedBytes[5], encodedBytes[78], encodedBytes[8]));
            }
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // that case is only logged below.
            Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launchIntentForPackage != null) {
                AppLogger2.warning(decodeString(decodeSeed & 0x3ed, encodedBytes[81] - 1, decodeSeed & 0x7f) + getPackageName());
                // Returning here skips the warning for the missing launch intent.
                startActivity(launchIntentForPackage);
                return;
            }
            byte b = encodedBytes[125];
            AppLogger2.warning(decodeString(214, b, b - 3) + getPackageName());
        } catch (Exception e) {
            // Only the exception message is logged; the activity stays on whatever it last showed.
            AppLogger2.debug(decodeString(172, 28, encodedBytes[8]) + e.getMessage());
        }
    }
}
