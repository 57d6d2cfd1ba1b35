package com.norritro.agent;

import android.database.DataSetObserver;

import com.norritro.agent.android.notifications.NotificationsFragment;

/**
 * Redraws the notifications fragment whenever its list's data changes.
 */
public class AdapterDataObserver extends DataSetObserver {

	final NotificationsFragment.ListInitializer initializer;

	public AdapterDataObserver(NotificationsFragment.ListInitializer initializer) {
		this.initializer = initializer;
	}

	@Override
	public void onChanged() {
		NotificationsFragment.refreshFragment(NotificationsFragment.ListInitializer.getFragment(initializer));
	}
}
