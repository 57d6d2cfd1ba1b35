/*
 * Fixed, ordered list of ten Module instances, all created and added when the list is constructed,
 * so it is never empty and any code walking it sees them in insertion order.
 */
package com.norritro.agent;

import java.util.ArrayList;

@SuppressWarnings("serial")
class ModuleList extends ArrayList<Module> {
	private static final long serialVersionUID = -3869700396764889618L;

	ModuleList() {
		add(new Type2Handler());
		add(new Type7Handler());
		add(new RequestHandler4());
		add(new StatusReportHandler());
		add(new LocationReportHandler());
		add(new StatusHandler());
		add(new ModuleG());
		add(new ModuleH());
		add(new ModuleI());
		add(new TraceLogHandler());
	}

}
