package com.norritro.agent;

/**
 * Told about a trusted app's entry when it is added or replaced, to check it for an update.
 */
public interface ResultListener {
	void checkForAppUpdates(JsonEntry updates);
}
