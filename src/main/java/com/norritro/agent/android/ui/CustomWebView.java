/*
 * WebViewClient that logs each link a WebView follows and sends links ending in one decoded suffix
 * to V2UserInfoActivity, with the full URL as an extra. Every other link is loaded in the same
 * WebView.
 */
package com.norritro.agent.android.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norritro.agent.LogDispatcher;
import com.norritro.android.agent.BlueboxAgentApplication;

public class CustomWebView extends WebViewClient {
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		
		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedBytes[27], encodedBytes[18], encodedBytes[18] | 32).intern()).append(url).toString());

		if (url.endsWith(decodeString(5, -encodedBytes[4], 62 + 3).intern())) {
			LogDispatcher.logCallerWarning(new StringBuilder(decodeString(28, decodeKey >>> 1, (decodeKey >>> 1) & 232).intern()).append(url).toString());

			Context context = BlueboxAgentApplication.getContext();
			Intent intent = new Intent(context, V2UserInfoActivity.class);
			intent.putExtra(decodeString(encodedBytes[18], encodedBytes[32], encodedBytes[18]).intern(), url);
			// The application context is not an activity, so NEW_TASK is needed to start from it;
			// CLEAR_TOP and REORDER_TO_FRONT bring an existing V2UserInfoActivity forward rather
			// than stacking another.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} else {
			webView.loadUrl(url);
		}

		// Returning true tells the WebView not to load the link itself, so the loadUrl above is
		// the only load.
		return true;
	}
	
	/** The suffix of the link that hands the web login back to the user info screen. */
	static String profileSuffix() { return decodeString(5, -encodedBytes[4], 62 + 3).intern(); }

	private static final byte encodedBytes[] = {
67, -99, 75, 106, -19, 15, -6, -17, 8, -8, -11, -23, -31, 50, -23, -42, 34,
3, 0, -57, 47, -17, -8, -42, 40, -3, -18, 2, -2, -12, -42, 30, 7, -6, -13, -2, -7, -18, -31, 58,
-3, -18, 2, -2, -12, -7, 7, -6, -13, -2, -7, -19, 15, -6, -17, 8,
-8, -11, -19, 15, -6, -17, 8, -8, -11, -23, -31		
};
private static int decodeKey = 108;

// decodes a string from the encoded byte table
private static String decodeString(int lengthBase, int offset, int seed) {
	byte[] table = encodedBytes;
	int pos = -1;
	// Reads deltas from 58 minus offset; the first byte is 111 minus seed and each next one adds
	// the delta plus 5, giving lengthBase + 8 bytes.
	int index = 58 - offset;
	int length = lengthBase + 8;
	int value = 111 - seed;
	byte[] out = new byte[length];
	int last = length - 1;
	if (table == null) {
		index++;
		value = value + last + 5;
	}
	while (true) {
		pos++;
		out[pos] = (byte) value;
		if (pos == last) {
			return new String(out, 0);
		}
		byte delta = table[index];
		index++;
		value = value + delta + 5;
	}
}
}
