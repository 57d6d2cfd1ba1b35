package com.norritro.agent;

/**
 * One of the handlers that ModuleList holds.
 */
final class ModuleG implements Module {
}
