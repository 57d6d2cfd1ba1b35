package com.norritro.agent;

/**
 * A position in a stream of records.
 */
public interface RecordCursor {
}
