package com.norritro.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norritro.agent.android.data.state.AppStateManagerService;

/**
 * Refreshes a notifications list for the apps that an app-state broadcast names.
 */
public class AppStateReceiver2 extends BroadcastReceiver {

	final AppListAdapter adapter;

	public AppStateReceiver2(AppListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		adapter.refreshStates(intent.getStringArrayExtra(AppStateManagerService.getIdentifiersExtra()));
	}
}
