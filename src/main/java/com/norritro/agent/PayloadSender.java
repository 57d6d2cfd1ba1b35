package com.norritro.agent;

import java.util.Map;

/**
 * Proxy for sending a map of key-value pairs.
 */
abstract class PayloadSender {
	/**
	 * EventAgent passes a fresh merged map for each event that it lets through.
	 */
	abstract void send(Map<String,String> eventValues);
}
