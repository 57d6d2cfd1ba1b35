package com.norritro.agent;

import java.io.IOException;

/**
 * Turns a message into the bytes that the cache file holds.
 */
final class ConfigSerializer {
    private ConfigSerializer() {
    }

    static byte[] serialize(SerializableMessage message) throws IOException {
        return message.toByteArray();
    }
}
