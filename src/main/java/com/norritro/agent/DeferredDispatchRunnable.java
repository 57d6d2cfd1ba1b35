/*
 * Runs the overlay controller's close-button replacement later, as a task that
 * BridgeWebViewClient.start posts to the main handler.
 */
package com.norritro.agent;

class DeferredDispatchRunnable implements Runnable
{
	final BridgeWebViewClient owner;
	final AdOverlayController dispatcher;
	
	DeferredDispatchRunnable(final BridgeWebViewClient owner, final AdOverlayController dispatcher)
	{
		this.owner = owner;
		this.dispatcher = dispatcher;
	}

	@Override
	public void run()
	{
		dispatcher.replaceCloseButton();
	}
}
