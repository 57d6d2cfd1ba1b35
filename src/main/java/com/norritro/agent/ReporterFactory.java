package com.norritro.agent;

/**
 * Where a background ad load reports to.
 */
public final class ReporterFactory {

    private ReporterFactory() {
    }

    /** Hears the one result of an ad load, on the main thread. */
    public interface Listener {
        void onEvent(ResponseData response);
    }
}
