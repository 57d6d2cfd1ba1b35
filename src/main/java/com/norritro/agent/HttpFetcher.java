/*
 * Opens a location as an input stream; close then releases the connection behind the most recent
 * open.
 */
package com.norritro.agent;

import java.io.IOException;
import java.io.InputStream;

interface HttpFetcher {
    InputStream open(final String location) throws IOException;

    void close();
}
