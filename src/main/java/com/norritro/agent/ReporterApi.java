/*
 * Contract for registering senders and providers and for dispatching one report, implemented by
 * ErrorReporter2.
 */
package com.norritro.agent;

public interface ReporterApi {
    void addInfoProvider(PairProvider pairProvider);

    void addSectionProvider(SectionProvider sectionProvider);

    void addSender(Reporter reporter);

    void sendReport(String str, Throwable th, String[] strArr);
}
