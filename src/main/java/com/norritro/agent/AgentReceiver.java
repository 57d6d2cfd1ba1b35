/*
 * Abstract BroadcastReceiver base; subclasses must still implement onReceive themselves.
 */
package com.norritro.agent;

import android.content.BroadcastReceiver;

public abstract class AgentReceiver extends BroadcastReceiver {}
