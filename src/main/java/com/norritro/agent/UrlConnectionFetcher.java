/*
 * Fetches a URL with HttpURLConnection. open creates a connection with 20-second read and connect
 * timeouts. readContent returns its input stream on status 200, throws FileNotFoundException on
 * 404, and throws IOException on any other status, with the code appended to a decoded prefix.
 * close disconnects the connection from the most recent open call and does nothing if open never
 * ran.
 */
package com.norritro.agent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class UrlConnectionFetcher implements HttpFetcher {
    private HttpURLConnection connection;
    private static final byte[] encodedData = new byte[]  {18, 53, 79, -120, 24, -4, -75, 75, -20, 7, -10, -8, -8, -2, -21, -50, -33};
    private static int seedValue = 104;

    UrlConnectionFetcher() {
        super();
    }

    private InputStream readContent(final HttpURLConnection connection) throws IOException {
        int ok = 200;
        // getResponseCode sends the request and connects if needed, so network failures surface
        // here as IOException.
        int status = connection.getResponseCode();
        if(status == ok) {
            return connection.getInputStream();
        }
        String message = this.decodeString(0, 0, 0).intern() + status;
        if(status == 404) {
            throw new FileNotFoundException(message);
        }
        throw new IOException(message);
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
        // Length is 14 minus three times lengthSeed. The first byte comes from valueSeed, and each
        // later byte adds the next table entry plus seven.
        int index = 3 - (3 * indexSeed);
        int pos = 0;
        byte[] data = encodedData;
        byte[] out = new byte[14 - (3 * lengthSeed)];
        int last = out.length - 1;
        int value = ((valueSeed * 2) + 66) + (data == null ? index + 7 : 0);
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = ((value + data[index]) + 7);
        }
    }

    private void disconnect(final HttpURLConnection connection) {
        if(connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public InputStream open(final String location) throws IOException {
        // Replaces the stored connection on each call, so close must follow each open to
        // disconnect that call's connection.
        this.connection = this.openConnection(location);
        return this.readContent(this.connection);
    }

    @Override
    public void close() {
        this.disconnect(this.connection);
    }

    /**
     * Package-private and non-final, so a subclass in the package can change how connections are
     * made. The cast throws ClassCastException for a URL whose connection is not HTTP, and the
     * timeouts are in milliseconds.
     */
    HttpURLConnection openConnection(final String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        connection.setReadTimeout(20000);
        connection.setConnectTimeout(20000);
        return connection;
    }
}
