/*
 * Status listener that removes a finished operation from the owner's in-flight set under the
 * owner's lock, so a later teardown will not cancel it.
 */
package com.norritro.agent;

class PendingOperationRemover implements ApiManagerImpl.PendingOperationListener {
	final ApiManagerImpl owner;

	PendingOperationRemover(ApiManagerImpl owner) {
		this.owner = owner;
	}

	@Override
	public void onOperationRemoved(ApiManagerImpl.PendingOperation<?> operation) {
		this.owner.lock.lock();
		try {
			this.owner.inFlightOperations.remove(operation);
		} finally {
			this.owner.lock.unlock();
		}
	}
}
