/*
 * Runs once, loading the owner's install id, then setting ready and waking all waiters on
 * readyLock.
 */
package com.norritro.agent;

class IdLoaderThread extends Thread {
	final InstallIdStore owner; 
	IdLoaderThread(InstallIdStore owner, String threadname) {
		super(threadname);
		this.owner = owner;
	}

	@Override
	public void run() {
		synchronized (owner.readyLock) {
			owner.installId = owner.loadId();
			// ready is set while the lock is held and before notifyAll, so a thread in awaitId
			// cannot miss the wakeup.
			owner.ready = true;
			owner.readyLock.notifyAll();
		}
	}
}
