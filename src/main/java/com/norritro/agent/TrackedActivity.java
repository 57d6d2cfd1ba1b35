package com.norritro.agent;

import android.app.Activity;

/**
 * Base of the app's own screens; the analytics track it through the Application's activity
 * lifecycle callbacks.
 */
public class TrackedActivity extends Activity {
}
