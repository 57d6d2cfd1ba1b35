/*
 * Each resume that is not redirected starts a background thread that resolves one decoded request
 * through ResourceLoader and logs the resulting descriptor or the exception. A Continue button
 * applies a fixed admin policy through AdminService. The Runnable carries its own table and
 * decoder, separate from the activity's.
 */
package com.norritro.agent.android.ui;

import android.view.View;

import com.norritro.agent.AdminPolicy;
import com.norritro.agent.DescriptorEntry;
import com.norritro.agent.JsonEntry;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.ResourceLoader;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.android.admin.AdminService;

public class TestActivity extends BBActivity {

	@Override
	public void onActivityRun() {
		// A new thread starts on every resume that reaches this hook, so repeated resumes run the
		// request repeatedly and in parallel.
		new Thread(new Runnable() {
			private static final byte encodedBytes[] = {
63, -72, -121, 61, -59, 0, 0, 3, 79, -70, -2, 72, -44, 10, 38, -28, -12,
20, -2, 75, -79, 16, -11, 1, 12, -5, 61, 29, -9, 5, 66, -54, 5, -12, 19, -11, 6, 2, 17, -10, -6, 77,
-19, -43, 6, 2, 17, -10, -6, -44, 10, 38, -28, -12, 20, -2, 75, -66, -16, 24, 1, -8, -1, 61, 29
			};
			private static int decodeKey = 31;

			@Override
			public void run() {
				try {
					String url = decodeString(decodeKey & 117, encodedBytes[5], encodedBytes[5]).intern();
					String query = decodeString(45, 13, -encodedBytes[4]).intern();

					DescriptorEntry descriptor = new ResourceLoader(ServiceLocator.getInstance()).request(new JsonEntry(
							url, "", 1), query).resolve();
					LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedBytes[14] - 1, encodedBytes[29], decodeKey + 3).intern()).append(descriptor.toString()).toString());
				} catch (Exception e) {
					LogDispatcher.logCallerVerbose(new StringBuilder(decodeString(encodedBytes[5], encodedBytes[29], decodeKey + 3).intern()).append(e.toString()).toString());
				}
			}

			// decodes a string from the encoded byte table
			private static String decodeString(int offset, int lengthBase, int seed) {
				int pos = 0;
				int value = 99 - seed;
				int index = 49 - offset;
				byte[] table = encodedBytes;
				int length = 22 - lengthBase;
				byte[] out = new byte[length];
				int last = length - 1;
				if (table == null) {
					value = last + -index++ + 3;
				}
				while (true) {
					out[pos] = (byte) value;
					if (pos == last) {
						return new String(out, 0);
					}
					pos++;
					byte delta = table[index];
					index++;
					value = value + -delta + 3;
				}
			}
		}).start();
	}

	public void onContinueClick(View view) {

		AdminPolicy settings = AdminService.getInstance().getSettings();
		// Runs on the UI thread with the same fixed numbers each time the button is tapped.
		settings.applyPolicy(decodeString(encodedBytes[6] + 1, encodedBytes[6] + 1, encodedBytes[6]).intern(), 65536, false,
				4, 0, 0, 0, 600000, 20);
	}
	
	private static final byte encodedBytes[] = {
112, 31, 96, -42, 15, -14, -1
};
private static int decodeKey = 94;

// decodes a string from the encoded byte table
private static String decodeString(int seed, int lengthBase, int offset) {
	int index = offset + 4;
	int pos = -1;
	byte[] table = encodedBytes;
	int value = 116 - seed * 2;
	int length = lengthBase * 4 + 4;
	byte[] out = new byte[length];
	int last = length - 1;
	if (table == null) {
		value += -last;
	}
	while (true) {
		pos++;
		// index is advanced before the first read, so deltas start at offset + 5; the first byte
		// is 116 - 2 * seed and each next subtracts the delta.
		index++;
		out[pos] = (byte) value;
		if (pos == last) {
			return new String(out, 0);
		}
		value += -table[index];
	}
}
}
