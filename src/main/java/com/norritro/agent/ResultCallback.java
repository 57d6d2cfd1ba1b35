/*
 * Callback interface that delivers a single integer response code to its implementer.
 */
package com.norritro.agent;

public interface ResultCallback
{
	void onResult( int responseCode );
}
