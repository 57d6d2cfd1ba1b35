package com.norritro.agent;

/**
 * What a management provider supplies: its key source and its error reporter.
 */
public interface ServiceCallbacks {
    KeyProvider createKeyProvider();

    ErrorReporter createErrorReporter();
}
