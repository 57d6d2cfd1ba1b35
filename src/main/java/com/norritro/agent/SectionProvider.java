package com.norritro.agent;

/**
 * Adds a section of its own to the text reports.
 */
public interface SectionProvider {
    ReportSection getSection();
}
