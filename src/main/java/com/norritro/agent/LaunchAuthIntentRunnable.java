package com.norritro.agent;

import android.content.Intent;

/**
 * Starts the account's authentication screen, when the account manager asked for one.
 */
public class LaunchAuthIntentRunnable implements Runnable {

	final AuthResultCallback callback;
	private final Intent intent;

	public LaunchAuthIntentRunnable(AuthResultCallback callback, Intent intent) {
		this.callback = callback;
		this.intent = intent;
	}

	@Override
	public void run() {
		if (intent != null) {
			callback.activity.startActivity(intent);
		}
	}
}
