package com.norritro.agent;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Turns an event into the bytes of one line of an event file.
 */
class Dispatcher {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    byte[] toBytes(Event event) throws IOException {
        try {
            return event.toJson().toString().getBytes(UTF_8);
        } catch (org.json.JSONException e) {
            throw new IOException(e.getMessage());
        }
    }
}
