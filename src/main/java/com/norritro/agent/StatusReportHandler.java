package com.norritro.agent;

/**
 * One of the handlers that ModuleList holds.
 */
final class StatusReportHandler implements Module {
}
