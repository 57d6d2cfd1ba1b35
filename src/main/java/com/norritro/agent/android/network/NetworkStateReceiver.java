/*
 * Turns connectivity broadcasts into listener callbacks. On each broadcast, onReceive asks
 * AppUtils2 whether a network is available and calls every registered listener with a reconnected
 * or a disconnected notice. It does this for every broadcast, not only for changes, so listeners
 * can get the same notice repeatedly. getReceiver builds the IntentFilter of three actions to
 * register this receiver with.
 */
package com.norritro.agent.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norritro.agent.AppUtils2;

import java.util.LinkedList;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {
    public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String STATE_CHANGE = "android.net.wifi.STATE_CHANGE";
	public static final String CONNECTIVITY_ACTION = "android.net.ConnectivityManager.CONNECTIVITY_ACTION";
    /**
     * Not synchronized and allows duplicates. A listener added twice is notified twice, and adding
     * one while onReceive iterates may fail.
     */
    private List<INetworkListener> mListeners = new LinkedList<INetworkListener>();

    public NetworkStateReceiver() {}

    public void addListener(final INetworkListener l){
        mListeners.add(l);
    }

    private void visit(boolean isReconnected) {
        if (isReconnected) {
            for (final INetworkListener listener : mListeners) {
                listener.onNetworkReconnected();
            }
        } else {
            for (final INetworkListener listener : mListeners) {
                listener.onNetworkDisconnected();
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The intent's contents are ignored; only current availability decides which callback
        // runs.
        visit(AppUtils2.isNetworkAvailable(context));
    }

    /**
     * One action goes into the constructor and two more are added, giving three actions, all built
     * by decodeString.
     */
    public static IntentFilter getReceiver() {
        IntentFilter result =
        new IntentFilter(decodeString(encodedStrings[71], encodedStrings[49], encodedStrings[49] & 0x16).intern());
				result.addAction(decodeString(encodedStrings[71], encodedStrings[71] | 0x31, encodedStrings[71]).intern());
				result.addAction(decodeString(encodedStrings[71], -encodedStrings[3], encodedStrings[8]).intern());
				return result;
    }
    private static final byte[] encodedStrings = {
        90, -38, 69, -77, -12, 11, -13, 4, 7, 6,
        55, -63, 10, -14, 71, -20, -43, 2, 1, 10,
        3, -16, 12, -12, 14, -10, -4, 45, -19, -12,
        14, -5, 3, -12, 69, -20, -11, 2, 1, 10,
        3, -16, 12, -12, 14, -10, -4, -5, 31, -1,
        -16, 12, -5, 2, -12, 11, -13, 4, 7, 6,
        55, -63, 10, -14, 71, -72, 15, 4, -2, 60,
        -36, 0, 20, -18, 16, -25, 29, -4, 8, -12,
        8, 3, -12, 11, -13, 4, 7, 6, 55, -63,
        10, -14, 71, -52, -11, 2, 1, 65, -20, -11,
        2, 1, 10, 3, -16, 12, -12, 14, -10, -4,
        -5, 29, -4, 8, -12, 8, 3
    };
	private static int stringOffset = 245;

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int v, int a, int x) {
        int b = 29 + (x);
        byte[] data = encodedStrings;
        int c = 0;
        int d = a + 4;
        x = 97 - (v) * 4;
        byte[] ret = new byte[b];
        if (data == null) {
            x = x + 1 - d;
        }
        while (true) {
            ret[c] = (byte)x;
            d++;
            if (++c == b) {
                return new String(ret,0);
            }
            x = x + 1 - data[d];
        }
    }
}
