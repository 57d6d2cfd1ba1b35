/*
 * Shows a WebView that opens one decoded address on creation and reports RESULT_OK to the caller
 * whenever it finishes.
 */
package com.norritro.agent.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.norritro.agent.android.R;

public class SamlAuthActivity extends Activity {
	private static final String SAML_AUTH_URL = "http://www.vendor.example";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_saml_auth);

		mWebView = (WebView) findViewById(R.id.saml_auth_webview);

		mWebView.loadUrl(decodeString(encodedBytes[5] - 1, encodedBytes[5] - 1, encodedBytes[24]).intern());
	}

	@Override
	public void finish() {
		// Every finish, including the back button, reports RESULT_OK, so callers cannot tell a
		// completed page from a dismissed one.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	
	private static final byte encodedBytes[] = {
22, -2, -110, 50, 13, 1, -3,
-53, -10, 1, 73, 1, 1, -72, 53, 11, 10, -15, -2, 14, 10, -73, 54, 13, -1
};
private static int decodeKey = 130;

// decodes a string from the encoded byte table
private static String decodeString(int seed, int lengthBase, int offset) {
	byte[] table = encodedBytes;
	int pos = 0;
	int length = 22 - lengthBase * 4;
	int index = offset + 4;
	int value = 104 - seed * 4;
	byte[] out = new byte[length];
	int last = length - 1;
	if (table == null) {
		value = last + index - 1;
	}
	while (true) {
		out[pos] = (byte) value;
		// index advances before the first read, so deltas start at offset + 5; the string has 22 -
		// 4 * lengthBase bytes, starting at 104 - 4 * seed and adding delta - 1 each step.
		index++;
		if (pos == last) {
			return new String(out, 0);
		}
		pos++;
		value = value + table[index] - 1;
	}
}
}
