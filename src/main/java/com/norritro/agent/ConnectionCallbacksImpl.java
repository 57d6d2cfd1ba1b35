/*
 * Receives suspension and connected callbacks from every client and applies them to the owner's
 * shared state under the owner's lock. A connected callback counts toward the round only while
 * state is 1.
 */
package com.norritro.agent;

import android.os.Bundle;

class ConnectionCallbacksImpl implements ApiClient.ConnectionListener {
	final ApiManagerImpl owner;

	ConnectionCallbacksImpl(ApiManagerImpl owner) {
		this.owner = owner;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		this.owner.lock.lock();
		try {
			this.owner.disconnectWithReason(cause);
			switch (cause) {
			case 1:
				// For cause 1, when no retries remain, it arms two retries and schedules message 1
				// after reconnectDelayMs. Cause 2 starts a new round at once.
				if (this.owner.hasRetries()) {
					break;
				}
				this.owner.retryCount = 2;
				this.owner.handler.sendMessageDelayed(
						this.owner.handler.obtainMessage(1),
						this.owner.reconnectDelayMs);
				return;
			case 2:
				this.owner.disconnect();

				break;
			}
		} finally {
			this.owner.lock.unlock();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		this.owner.lock.lock();
		try {
			if (this.owner.state == 1) {
				// The hints from all clients are merged, so a key reported by a later client
				// overwrites the same key from an earlier one.
				if (connectionHint != null) {
					this.owner.connectionHint.putAll(connectionHint);
				}
				this.owner.onClientFinished();
			}
		} finally {
			this.owner.lock.unlock();
		}
	}

}
