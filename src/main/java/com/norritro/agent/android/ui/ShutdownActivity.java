/*
 * Terminates the agent process from the onActivityRun hook: when a resume is not redirected it
 * logs the process id, finishes and exits.
 */
package com.norritro.agent.android.ui;

import com.norritro.agent.LogDispatcher;

public class ShutdownActivity extends BBActivity {

	@Override
	public void onActivityRun() {
		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedBytes[35], encodedBytes[35], encodedBytes[35]).intern()).append(android.os.Process.myPid()).toString());

		finish();
		// Exits the whole process with status 0, so every other screen and service of the app
		// stops too.
		System.exit(0);
	}
	
	private static final byte encodedBytes[] = {
63, -22, 15, -50, -39, -31, -17, -2, -29, -26, -9, 27, -52, -35, -7, -31,
-5, -29, -23, 71, -66, -20, -15, -6, -20, -32, -18, 33, -70, -13, 29,
-61, -16, -21, -18, 0, 8
};
private static int decodeKey = 246;

// decodes a string from the encoded byte table
private static String decodeString(int offset, int lengthBase, int seed) {
	int pos = 0;
	byte[] table = encodedBytes;
	// offset is scaled by 4 and subtracted, so only offsets up to 1 keep the first read within the
	// table.
	int index = 4 - offset * 4;
	int length = 34 - lengthBase * 2;
	int value = seed * 3 + 83;
	byte[] out = new byte[length];
	int last = length - 1;
	if (table == null) {
		value = last + -index - 18;
		index++;
	}
	while (true) {
		out[pos] = (byte) value;
		if (pos == last) {
			return new String(out, 0);
		}
		byte delta = table[index];
		pos++;
		value = value + -delta - 18;
		index++;
	}
}
}
