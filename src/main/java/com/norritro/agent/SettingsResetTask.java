/*
 * Runnable that asks the host's agent to reset its settings each time it runs.
 */
package com.norritro.agent;

class SettingsResetTask implements Runnable
{
	final AgentController.AgentHolder host;

	SettingsResetTask( AgentController.AgentHolder host )
	{
		this.host = host;
	}

	@Override
	public void run()
	{
		this.host.agent.resetSettings();
	}
}
