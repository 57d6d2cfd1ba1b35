package com.norritro.agent;

/**
 * this is a tag type, used to limit which types can be built by the ConfigSink type.
 */
interface ConfigValue {
	
}
