package com.norritro.agent;

/**
 * Where a DualProvider's secondary modules come from.
 */
interface ModuleSource {
}
