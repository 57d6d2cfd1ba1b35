/*
 * Receives text messages at four levels: info, warning, error and debug.
 */
package com.norritro.agent;

public interface MessageSink2 {

	void onInfo (String message);
	void onWarning (String message);
	void onError (String message);
	void onDebug (String message);

}
