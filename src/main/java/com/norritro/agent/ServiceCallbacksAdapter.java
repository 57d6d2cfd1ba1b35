/*
 * Lets ConnectionClient2 query the owner: isConnected2 reports the connecting flag, isConnected
 * reports whether state is 2, and getConnectionHint always returns null.
 */
package com.norritro.agent;

import android.os.Bundle;

class ServiceCallbacksAdapter
		implements
			ConnectionClient2.Client {
	final ApiManagerImpl owner;

	ServiceCallbacksAdapter(ApiManagerImpl owner) {
		this.owner = owner;
	}

	@Override
	public boolean isConnected2() {
		return this.owner.connecting;
	}

	@Override
	public Bundle getConnectionHint() {
		return null;
	}

	@Override
	public boolean isConnected() {
		return this.owner.isConnecting();
	}
}
