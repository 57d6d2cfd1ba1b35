/*
 * Each client gets its own failure listener, which keeps the result whose factory priority is
 * lowest and then counts the client as finished. For example, a held priority 2 is replaced by
 * priority 1. An equal priority keeps the first result.
 */
package com.norritro.agent;

class ConnectionFailedListenerImpl implements ApiClient.ResultListener {
	final ApiManagerImpl owner;
	final Api.ClientFactory builder;

	ConnectionFailedListenerImpl(ApiManagerImpl owner, Api.ClientFactory builder) {
		this.owner = owner;
		this.builder = builder;
	}

	@Override
	public void onResult(ConnectionResult result) {
		this.owner.lock.lock();
		try {
			if ((this.owner.connectionResult == null)
					|| (this.builder.getPriority() < this.owner.connectionResultPriority)) {
				this.owner.connectionResult = result;
				this.owner.connectionResultPriority = this.builder
						.getPriority();
			}
			this.owner.onClientFinished();
		} finally {
			this.owner.lock.unlock();
		}
	}
}
