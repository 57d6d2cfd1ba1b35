/*
 * Activity that on creation logs, clears the agent's legacy settings through PrefsStore and
 * finishes at once, logging its class name when stopped and destroyed. It extends TrackedActivity
 * directly, so none of BBActivity's session check or redirect runs. Its network check and request
 * builder are separate helpers, not reached from onCreate.
 */
package com.norritro.agent.android.ui;

import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.norritro.agent.DeviceIds;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.UnenrollRequestBuilder;
import com.norritro.agent.TrackedActivity;

/**
 * This activity clears the agent's legacy settings and closes.
 */
public class UnenrollActivity extends TrackedActivity {

	private static final long TIME_TO_SLEEP_MS = 200;
	
	private static String mCheckInUrl = null;
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		try {					
			LogDispatcher.logCallerWarning(decodeString(encodedBytes[42], encodedBytes[28], encodedBytes[25] - 1).intern());
						
			// clean up the legacy settings of the agent
			PrefsStore.clearLegacy();		

			// return ends onCreate right after finish; if logging or clearLegacy throws, the
			// exception is logged and the activity stays open without finishing.
			finish();
			return;
		}
		catch (Exception e) {
			LogDispatcher.logException(e);
		}
	}
	
	public void finishMe() {
		this.finish();
	}
		
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(decodeString(encodedBytes[14], encodedBytes[10], encodedBytes[10] - 4).intern());
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
		// true whenever some network is reported as active, whether or not it is currently
		// connected.
		return activeNetworkInfo != null;
	}

	@Override
	public void onStop() {
		super.onStop();		
		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedBytes[25] - 1, encodedBytes[25] - 1, encodedBytes[4]).intern()).append(this.getClass().getName()).toString());		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedBytes[24 - 1], decodeKey, encodedBytes[4]).intern()).append(this.getClass().getName()).toString());
	}
	
	/**
	 * Builds the request for this device.
	 * 
	 * @return the request
	 */
	private String constructRequest() {
		String deviceId = DeviceIds.getIdOrNull();
		// The id is passed to the builder exactly as DeviceIds returns it, null included.
		return new UnenrollRequestBuilder(deviceId).build();
	}
	
	private static final byte encodedBytes[] = {
87, 77, -85, 4, 13, -28, 47, 28, 15, 12, 11, 24, -49, 39, 5, 23, 18, 11, 11, 14, -29, 48, 31, 3, 27,
1, 25, 19, 26, 13, 14, 5, 12, 31, 3, 27, 1, 25, 19, 13, -13, 47, 9, 15, -40
};
private static int decodeKey = 35;

// decodes a string from the encoded byte table
private static String decodeString(int lengthBase, int offset, int seed) {
	int length = lengthBase + 7;
	int pos = 0;
	byte[] table = encodedBytes;
	int value = seed * 2 + 85;
	// Deltas are read from 39 minus offset; the string has lengthBase + 7 bytes, starting at 2 *
	// seed + 85 and adding delta - 14 each step.
	int index = 39 - offset;
	byte[] out = new byte[length];
	if (table == null) {
		value = length + index++ - 14;
	}
	while (true) {
		out[pos++] = (byte) value;
		if (pos == length) {
			return new String(out, 0);
		}
		byte delta = table[index];
		index++;
		value = value + delta - 14;
	}
}
}
