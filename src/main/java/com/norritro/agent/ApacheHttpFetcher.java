/*
 * Fetches a URL over HTTP with the Apache client and returns the response body as a stream. open
 * builds a fresh client with 20-second connect and socket timeouts, runs a GET, and passes the
 * response to readContent. readContent returns the entity stream on status 200 and throws
 * otherwise. close shuts down the connection manager of the client kept from the last open call,
 * so callers should finish reading the stream before calling close.
 */
package com.norritro.agent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class ApacheHttpFetcher implements HttpFetcher {
    /**
     * Set by each open call and read by close, so close only affects the client from the most
     * recent open.
     */
    private HttpClient client;
    private static final byte[] encodedData = new byte[] {96, -61, 18, -108, 31, 3, -68, 82, -13, 14, -3, -1, -1, 5, -14, -43, -26, 34, -18, 0, 2, 14, 0, -83, 82, -13, 14, -3, -1, -1, 5, -14};
    private static int seedValue = 118;

    ApacheHttpFetcher() {
        super();
    }

    /**
     * Status 200 yields the entity's content stream after a verbose log line. A 404 becomes
     * FileNotFoundException and any other code an IOException, both carrying a decoded message
     * prefix with the status number appended.
     */
    private InputStream readContent(final HttpClient client, final HttpResponse response) throws IOException {
        InputStream stream;

        int status = response.getStatusLine().getStatusCode();

        if (status == 200) {
            int lengthSeed = -encodedData[11];
            AppLogger2.verbose(this.decodeString(lengthSeed, encodedData[19], encodedData[19]).intern());
            stream = response.getEntity().getContent();
            return stream;
        }

        int seed = -encodedData[11];
        String message = (this.decodeString(encodedData[19], seed, seed).intern()) + status;
        if(status == 404) {
            throw new FileNotFoundException(message);
        }

        throw new IOException(message);
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        // Builds the output one byte at a time. The first byte comes from valueSeed, and each
        // later byte adds the next table entry to the previous byte, starting just after the index
        // derived from indexSeed.
        int length = 14 + lengthSeed * 2;
        int index = 16 - (13 * indexSeed);
        int value = 83 - (17 * valueSeed);
        int pos = 0;
        byte[] data = encodedData;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + index;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value += data[index];
        }
    }

    /**
     * Shuts down the connection manager only when both the client and its manager are non-null, so
     * close before any open does nothing.
     */
    private void closeClient(final HttpClient client) {
        int hasManager = 1;
        int none = 0;
        if(client != null) {
            if(client.getConnectionManager() != null) {
            }
            else {
                hasManager = 0;
            }

            if(hasManager == none) {
                return;
            }

            client.getConnectionManager().shutdown();
            return;
        }
    }

    @Override public InputStream open(final String location) throws IOException {
        this.client = this.createClient();
        // Replaces the stored client on each call, so close must follow each open to shut down
        // that call's connection manager.
        return this.readContent(this.client, this.client.execute(new HttpGet(location)));
    }

    @Override
    public void close() {
        this.closeClient(this.client);
    }

    /**
     * Package-private and non-final, so a subclass in the package can supply a different client;
     * both timeouts are in milliseconds, so a connect or read stall over 20 seconds fails the
     * request.
     */
    HttpClient createClient() {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        return new DefaultHttpClient(params);
    }
}
