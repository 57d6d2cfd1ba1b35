package com.norritro.agent;

import java.util.Map;

/**
 * Posts a report file as multipart data, with its key and headers and the API key.
 */
class EntryFilterImpl extends PostRequest implements EntryFilter {
    static final String REPORT_MIME_TYPE = "application/octet-stream";

    EntryFilterImpl(CrashReporter reporter, String override, String url, HttpClient2 client) {
        super(reporter, override, url, client);
    }

    @Override
    public boolean accept(NamedValue entry) {
        PendingReport report = entry.report;
        com.github.kevinsawicki.http.HttpRequest request = createRequest().header(HEADER_API_KEY, entry.apiKey)
                .header("X-Report-Id", report.getKey());
        for (Map.Entry<String, String> header : report.getHeaders().entrySet()) {
            request = request.header(header.getKey(), header.getValue());
        }
        request = request.part("report_id", report.getKey())
                .part("report", report.getName2(), REPORT_MIME_TYPE, report.getFile());
        int code = request.code();
        AgentInitializer.getLogger().verbose(CrashReporter.crashlyticsCoreName, "Report upload answered " + code);
        return HttpResults.resultOf(code) == 0;
    }
}
