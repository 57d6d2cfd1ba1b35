/*
 * Runnable that asks the host's agent to refresh its settings each time it runs.
 */
package com.norritro.agent;

class SettingsRefreshTask implements Runnable
{
	final AgentController.AgentHolder host;

	SettingsRefreshTask( AgentController.AgentHolder host )
	{
		this.host = host;
	}

	@Override
	public void run()
	{
		this.host.agent.refreshSettings();
	}
}
