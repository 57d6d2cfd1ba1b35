package com.norritro.agent.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norritro.agent.FontLoader2;
import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.R;

/**
 * This Activity is shown when open-in between two apps is blocked.
 */

public class OpenInBlockedActivity extends Activity {

	protected static final String SECURE_OPENIN_ALLOW_NONE = "SECURE_OPENIN_ALLOW_NONE";

	/**
	 * Stays false when there is no intent or the extra is missing. Only true shows the
	 * full-disable variant.
	 */
	private boolean mIsAllowNone = false;

	private TextView mHeaderText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_open_in_blocked);
		if (getIntent() != null) {
			Intent intent = getIntent();
			mIsAllowNone = intent.getBooleanExtra(decodeString(encodedBytes[5], encodedBytes[5], encodedBytes[5]).intern(), false);
		}

		setViewTypefaces();

		// change view properties based on the case of normal block or all
		// enterprise apps are blocked
		mHeaderText = (TextView) findViewById(R.id.header);
		mHeaderText.setText(R.string.open_in_blocked_title);

		// In this case the sub text is hidden and the button, labelled OK, only closes the screen.
		if (mIsAllowNone) {
			findViewById(R.id.activity_open_in_sub_text).setVisibility(View.GONE);
			((Button) findViewById(R.id.activity_open_in_btn)).setText(android.R.string.ok);
			((TextView) findViewById(R.id.activity_open_in_main_text)).setText(getString(R.string.open_in_main_text_full_disable));
		}
	}

	@Override
	public void finish() {
		// Every exit, including Back, reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		super.finish();
	}

	/**
	 * method to set the {@link Typeface} of the view elements in
	 * {@link OpenInBlockedActivity}
	 */
	private void setViewTypefaces() {
		FontLoader2.applyFont(this, (TextView) findViewById(R.id.header), FontLoader2.FIRST_STRING);
		FontLoader2.applyFont(this, (TextView) findViewById(R.id.activity_open_in_main_text), FontLoader2.FIRST_STRING);
		FontLoader2.applyFont(this, (TextView) findViewById(R.id.activity_open_in_sub_text), FontLoader2.FIRST_STRING);
		FontLoader2.applyFont(this, (Button) findViewById(R.id.activity_open_in_btn), FontLoader2.FIRST_STRING);

	}

	/**
	 * handler for the button click in {@link OpenInBlockedActivity}.
	 */
	public void onGoToAppCatalogClick(View v) {
		// The dashboard starts with its parent stack rebuilt, so Back from it follows the declared
		// parents instead of returning here.
		if (!mIsAllowNone) {
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			Intent mainDashboardActivity = new Intent(this, MainDashboardActivity.class);
			stackBuilder.addNextIntentWithParentStack(mainDashboardActivity);
			stackBuilder.startActivities();
		}
		// Runs in both cases, so this screen always closes and always reports RESULT_CANCELED.
		finish();
	}
	
	private static final byte encodedBytes[] = {
83, 38, -105, -115, 12, 0, -20, 1, 11, -28, 14, -3, 9,
-11, 3, -7, -19, 28, -13, -2, -5, -10, -10, 15, -3, -1, 7
};
private static int decodeKey = 225;

/** The extra that marks open-in blocked for every app, as onCreate reads it. */
static String allowNoneExtra() { return decodeString(encodedBytes[5], encodedBytes[5], encodedBytes[5]); }

// decodes a string from the encoded byte table
private static String decodeString(int seed, int lengthBase, int offset) {
	// Builds lengthBase*2 + 24 bytes. The first is 83 - seed*3, and each next one is the previous
	// minus table[i] minus 2, reading from offset*3 + 4. lengthBase 0 gives 24 bytes from
	// table[offset*3+4..offset*3+26].
	byte[] table = encodedBytes;
	int value = 83 - seed * 3;
	int pos = 0;
	int index = offset * 3 + 4;
	int length = lengthBase * 2 + 24;
	byte[] out = new byte[length];
	int last = length - 1;
	if (table == null) {
		value = last + -index - 2;
		index++;
	}
	while (true) {
		out[pos] = (byte) value;
		if (pos == last) {
			return new String(out, 0);
		}
		pos++;
		value = value + -table[index] - 2;
		index++;
	}
}
}
