package com.norritro.agent;

/**
 * The predefined "file" analytics event.
 */
public class FilePayload extends EventBuilder<FilePayload> {
    @Override
    String getEventName() {
        return "file";
    }
}
