/*
 * Base activity giving subclasses portrait orientation, a content view found by their class name,
 * lifecycle logging and a check on every resume. Each onResume ends an active session when device
 * admin is off, applies a one-shot finish rule kept in the static prevActivity, then asks
 * FlowController for a redirect. It calls the onActivityRun hook only when no redirect comes back.
 * Log and setting strings are rebuilt at run time by decodeString from encodedBytes.
 */
package com.norritro.agent.android.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.norritro.agent.LogDispatcher;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.android.admin.AdminService;
import com.norritro.agent.TrackedActivity;
import com.norritro.agent.android.ui.branding.Brand;

import java.util.Locale;

public class BBActivity extends TrackedActivity {
	/**
	 * Bound to the looper of the thread that constructs the activity.
	 */
	protected Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		String	className = this.getClass().getSimpleName();

		// Lowercasing with Locale.ENGLISH keeps the name independent of the device locale, so
		// ShutdownActivity looks for shutdownactivity; getIdentifier returns 0 when nothing
		// matches, and then no content view or brand logo is set.
		int resId = getResources().getIdentifier(className.toLowerCase(Locale.ENGLISH), decodeString(encodedBytes[30], 137, encodedBytes[111]), this.getPackageName());
		if (resId == 0) {
			LogDispatcher.logCallerVerbose(new StringBuilder(decodeString(encodedBytes[134] - 1, 97, encodedBytes[256])).append(className).toString());
		}
		else {
			setContentView(resId);
			
			//apply brand to the logo of template activities
			Brand.applyTemplateActivityLogo(this);
		}
		
		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedBytes[1], 176, encodedBytes[1])).append(className).toString());
	}
		
	/**
	 * Calls TrackedActivity.onCreate directly with the given layout, so it skips the portrait lock
	 * and brand logo; using it alongside onCreate would run the parent onCreate twice.
	 */
	public void onCreateEx(Bundle savedInstanceState, int layoutId) {
		super.onCreate(savedInstanceState);
		
		String	className = this.getClass().getSimpleName();
		
		setContentView(layoutId);
		
		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedBytes[1], 176, encodedBytes[1])).append(className).toString());
	}
	
	@Override
	public void onResume() {
		super.onResume();

		LogDispatcher.traceCaller(new StringBuilder(decodeString(encodedBytes[28], encodedBytes[21], encodedBytes[67])).append(getClass().getSimpleName()).toString());		
		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedBytes[1], encodedBytes[1] | 260, encodedBytes[1])).append(getClass().getSimpleName()).toString());
		
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		
		// An active session without the device admin is ended here. The flag is cleared, two settings are
		// written, legacy settings are cleared and the welcome screen is started.
		if (serviceLocator.getSession().isActive() && !AdminService.getInstance().isAdminActive()) {			
			LogDispatcher.logCallerWarning(decodeString(encodedBytes[26], encodedBytes[26] | 216, encodedBytes[8]));

			ServiceLocator.getInstance().getSession().setActive(false);
			PrefsStore.setSetting(decodeString(encodedBytes[21], encodedBytes[26], encodedBytes[21]), decodeString(- encodedBytes[72], 89, encodedBytes[1]));
			PrefsStore.setSetting(decodeString(encodedBytes[25], 197, encodedBytes[170]), decodeString(encodedBytes[4], 213, encodedBytes[4]));
			PrefsStore.clearLegacy();
			
			Intent intent = new Intent(this, V2WelcomeCompatibilityActivity.class);			
			intent.putExtra(decodeString(encodedBytes[62], encodedBytes[6], encodedBytes[182] + 1), true);
			this.startActivity(intent);
			// No return follows, so the prevActivity check and the FlowController redirect below
			// still run after this finish().
			this.finish();
		}
			
		// remember one activity and finish the activity that follows right after it
		if (getClass().getSimpleName().equals(decodeString(encodedBytes[134] - 1, encodedBytes[226], -encodedBytes[72]))) {
			// prevActivity is static, so the mark is shared by every BBActivity subclass for the
			// life of the process and is not cleared when other activities resume; the second
			// activity finishes on its first resume after the first one, however many screens came
			// between.
			prevActivity = decodeString(encodedBytes[134] - 1, encodedBytes[226], -encodedBytes[72]);
		}
		else if (getClass().getSimpleName().equals(decodeString(encodedBytes[165] - 1, 252, encodedBytes[20])) && 
			prevActivity.equals(decodeString(encodedBytes[134] - 1, encodedBytes[226], -encodedBytes[72]))) 
		{
			prevActivity = "";
			finish();
		}
		
		// activityStartupRedirect returns an intent to leave this screen, or null to stay;
		// onActivityRun therefore runs on every resume that is not redirected, not once per
		// creation.
		Intent intent = FlowController.activityStartupRedirect(this);
		if (intent != null) {
			LogDispatcher.logCallerWarning(decodeString(encodedBytes[243], 184, encodedBytes[13]));
			this.startActivity(intent);
			this.finish();
		}
		else {
			onActivityRun();
		}
	}

	public void onActivityRun() {
		
	}

	@Override
	public void onStop() {
		super.onStop();
		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedBytes[1], encodedBytes[1] | 199, encodedBytes[94])).append(getClass().getSimpleName()).toString());
	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedBytes[1], decodeKey & 992, encodedBytes[254])).append(getClass().getSimpleName()).toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedBytes[36], decodeKey & 1007, encodedBytes[134] - 1)).append(requestCode).append(decodeString(encodedBytes[240], encodedBytes[21], encodedBytes[26])).append(resultCode).toString());
	}
	
	private static String prevActivity="";
private static final byte encodedBytes[] = {
66, 8, -100, -46, 3, -17, 21, -13, 36, 19, -9, 15, 
-11, 13, 7, -61, 55, 1, -26, 21, 16, 4, -6, -6, -41, 14, 0, -61, 54,
12, 11, -14, -1, 15, 11, -72, 53, 8, 0, 11, 8, -68, 53, 15, -8, 16, -1, -4, -3, -52, 73, -10, -57,
28, 3, -3, 3, 28, -10, -1, -2, -9, 20, -9, 25, -10, -14,
17, -11, 2, 11, 19, -18, -4, 22, 32, -12, 15, -29, 2, -2, -12, 54, 1, -10, -37, 36, 19, -9, 15, -11, 13, 7,
11, 6, -1, -1, 2, -1, 7, -5, 27, -11, 3, 12, -5, -67, 86, 
-3, -77, 72, 5, 7, -8, -66, 78, -9, 26, -8, 8, 1, -82, 72, 11, 5, -80, 69, 11, -9, 20, 2, -81, 1, -40, 35, 16, 3,
0, -1, 12, -61, -9, 26, -8, 8, 1, 2, 1, 40, 0, 11, 8, -82, 81, 1, -76, 35, 36, 19, -9, 15, -11, 13, 7, -87, 52, 21, 
16, 4, -7, 10, -82, 69, 0, 13, 2, -5, 1, -40, -24, 1, -41, 49, -11, -2, 21, -13, 
-41, 21, 1, 7, 11, -11, 0, 19, -9, 7, -5, -55, 2, 2, 7, -3, 13, -9,
-6, 13, -1, 19, -19, 1, 1, -25, 35, -3, 3, -52, 0, 5, -14, -16, -67, 67, 19, 
-11, -67, 71, 11, 6, -1, -1, 2, -5, 1, -54, -10, 68, 21, 1, -82, 75, 12, 
-48, 37, 11, -2, 7, -76, 75, 12, -81, 72, -3, 13, 9, -12, 31, 20, -9,
-4, 15, -12, 19, -12, -33, 36, 19, -9, 15, -11, 13, 7, 1, -26, 21, 16, 4, -6, -6, -41
};
/**
 * Not final; its value feeds the masks in onDestroy and onActivityResult, so changing it changes
 * which strings those calls decode.
 */
private static int decodeKey = 158;

// decodes a string from the encoded byte table
private static String decodeString(int seed, int offset, int lastIndex) {
	byte[] table = encodedBytes;
	// The first output byte is 119 minus seed; each later byte is the previous one plus the next
	// table byte minus 2, reading from offset + 4 onward.
	int value = 119 - seed;
	// The string has lastIndex + 1 bytes and consumes lastIndex table bytes, so offset + 3 +
	// lastIndex must be below the table length or the loop throws ArrayIndexOutOfBoundsException.
	int length = lastIndex + 1;
	int pos = -1;
	int index = offset + 4;
	byte[] out = new byte[length];
	int last = length - 1;
	if (table == null) {
		index++;
		value = value + last - 2;
	}
	while (true) {
		pos++;
		out[pos] = (byte) value;
		if (pos == last) {
			// The two-argument String constructor uses 0 as the high byte, so each byte becomes
			// one character from 0 to 255; intern makes equal results share one instance.
			return new String(out, 0).intern();
		}
		byte delta = table[index];
		index++;
		value = value + delta - 2;
	}
}
}
