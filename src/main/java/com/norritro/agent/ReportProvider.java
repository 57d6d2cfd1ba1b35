package com.norritro.agent;

/**
 * Supplies a report.
 */
public interface ReportProvider {

    /**
     * @return The report to be sent.
     */
    CrashReport getReport();

}
