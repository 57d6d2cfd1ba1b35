package com.norritro.agent;

import android.app.Activity;
import android.os.Bundle;

import com.norritro.agent.android.notifications.NotificationsFragment;

/**
 * All of the notifications, full screen; the intent's extras are the fragment's arguments.
 */
public class NotificationsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			NotificationsFragment fragment = new NotificationsFragment();
			fragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
