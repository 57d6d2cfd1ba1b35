package com.norritro.agent;

import java.lang.annotation.Documented;

/**
 * Marks a type that the agent offers to the apps it serves (VersionInfo).
 */
@Documented
public @interface AgentApi {
}
