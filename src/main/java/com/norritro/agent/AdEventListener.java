package com.norritro.agent;

/**
 * Receives notifications for ad events forwarded by {@link AdCallback}.
 */
public interface AdEventListener {
	/**
	 * Every method here is called while AdCallback holds its lock; don't block on anything that
	 * needs that callback.
	 */
	void onAdLoaded();

	void onAdOpened();

	void onAdClosed();

	void onAdCancelled();

	void onAdClicked();
}
