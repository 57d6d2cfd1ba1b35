/*
 * Contract for a queue that submits session lists with their parameters, cancels work for an
 * agent, and reports whether it is running.
 */
package com.norritro.agent;

import java.util.List;

interface TaskQueue {
	abstract int submit(List<Session> sess, UrlParamCollector params, boolean enforceMinTime);
	abstract void cancel(String agent);
	abstract boolean isRunning();
}
