package com.norritro.agent;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measures of an activity's display.
 */
public final class DisplayUtils {

	private DisplayUtils() {
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
