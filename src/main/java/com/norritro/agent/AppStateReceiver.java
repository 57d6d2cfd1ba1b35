package com.norritro.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norritro.agent.android.AbsAppStateListenerActivity;
import com.norritro.agent.android.data.state.AppStateManagerService;

/**
 * Tells an app-state screen about each app that a state broadcast names.
 */
public class AppStateReceiver extends BroadcastReceiver {

	final AbsAppStateListenerActivity activity;

	public AppStateReceiver(AbsAppStateListenerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String[] identifiers = intent.getStringArrayExtra(AppStateManagerService.getIdentifiersExtra());
		if (identifiers == null) {
			return;
		}
		for (String identifier : identifiers) {
			activity.onAppUpdate(identifier);
		}
	}
}
