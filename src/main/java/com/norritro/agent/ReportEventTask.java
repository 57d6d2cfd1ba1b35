/*
 * Runnable that, when run, wraps its key and value in a ReportEvent and passes it to the host's
 * agent.
 */
package com.norritro.agent;

class ReportEventTask implements Runnable
{
	private final String key;
	private final String value;
	final AgentController.AgentHolder host;

	ReportEventTask( AgentController.AgentHolder host, String key, String value )
	{
		this.host = host;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run()
	{
		this.host.agent.reportEvent( new ReportEvent( this.key, this.value ) );
	}
}
