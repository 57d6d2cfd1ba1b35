/*
 * Links the agent to two broadcast actions. One action reports completion to a ToggleListener,
 * passing the negation of a boolean extra. The other action asks the listener to stop, and
 * register limits it by a category equal to the app's package name. sendRequest sends this second
 * action with an extra keyed by the class name, and onReceive ignores any request that carries
 * that extra. register has to run before either callback can fire.
 */
package com.norritro.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class ToggleReceiver extends BroadcastReceiver {
	final static private byte[] encodedData = new byte[]{33, -75, 101, 59, 15, 1, -60, 60, 11, 3, -5, 8, -4, -52, 54, 16, -10, 14, 16, -2, -8, -3, 19, -66, 39, -14, 6, 8, 9, 19, -12, 2, 11, -15, 16, -10, 2, 4, -41, 47, 2, 3, -6, 1, 20, -8, 16, -10, 14, 8, 16, -7, 17, 0, -3, -2, -51, 67, -6, 18, -67, 56, 15, 2, 3, -61, 24, 15, 2, 3, -6, 1, 20, -8, 16, -10, 14, 8, 9, -25, 8, -4, 16, -4, 1};
	static private int decodeKey = 173;

	/**
	 * The class name is used as the extra key that marks a request sent through sendRequest.
	 */
	final static String tag = ToggleReceiver.class.getName();

	private final ToggleListener callback; 
	ToggleReceiver(ToggleListener callback) {
		this.callback = callback ;
	}

	// Decodes a string from the encoded table.
	private static String decode(int lengthKey, int offset, int startKey) {
		// The output holds 36-lengthKey*2 bytes and starts at 110-startKey. Because pos begins at
		// -1 and index is pre-incremented, the first table entry added is at 50-offset, and each
		// step adds that entry minus 3.
		int size = 36 - lengthKey * 2;
		int value = 110 - startKey;
		int index = 49 - offset;
		int pos = -1;
		byte[] data = encodedData;
		byte[] out = new byte[size];
		int last = size - 1;
		if (data == null) {
			value = index + last - 3;
		}

		while (true) {
			++index;
			out[++pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}

			value = value + data[index] - 3;
		}
	}


	static public void sendRequest(Context context) {
		Intent agentIntent = new Intent(decode(encodedData[5], encodedData[39] - 1, encodedData[8]).intern());
		// The package-name category lets the intent match only filters that list this package,
		// such as filter2 in register.
		agentIntent.addCategory(context.getPackageName());
		agentIntent.putExtra(tag, true);
		context.sendBroadcast(agentIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (decode(encodedData[53], encodedData[53], encodedData[53] | 13).intern().equals(action)) {
			boolean booleanExtra = intent.getBooleanExtra(decode(encodedData[8], encodedData[8] + 2, encodedData[53]).intern(), false);
			// A missing extra defaults to false, so onComplete receives true.
			callback.onComplete(!booleanExtra);
		} else if (decode(encodedData[5], encodedData[39] - 1, encodedData[8]).intern().equals(action)) {
			// only react to requests that were not sent by this receiver's own sendRequest
			if(!intent.hasExtra(tag)) {
				callback.onStop();
			}
		}
	}

	/** 
	 * registers the receiver for both actions; the second one is limited to this package's category
	 */
	public void register(Context appContext) {
		// The first filter has no category, so it matches only broadcasts of its action that carry
		// no categories.
		IntentFilter filter = new IntentFilter();
		filter.addAction(decode(encodedData[53], encodedData[53], encodedData[53] | 13).intern());
		appContext.registerReceiver(this, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(decode(encodedData[5], encodedData[39] - 1, encodedData[8]).intern());
		filter2.addCategory(appContext.getPackageName());
		appContext.registerReceiver(this, filter2);
	}
}
