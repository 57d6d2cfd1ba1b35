/*
 * Sends one HTTP request to a stored URL as a CancellableTask and only logs how it went. doWork
 * opens the connection, lets AgentUtils.configureConnection set it up with the stored context and
 * user agent, reads the response code and then disconnects in a finally block. A status outside
 * 2xx, an I/O failure or an IndexOutOfBoundsException produces a warning through Logger4, with
 * message parts decoded from ENCODED; nothing is returned and onCancel does nothing.
 */
package com.norritro.agent;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpPingTask extends CancellableTask {
    /**
     * Read only by decode, and some entries also serve as decode arguments in doWork.
     */
    private static final byte[] ENCODED = {57, 88, -56, -113, -23, -3, 9, 0, -3, 9, 73, -51, 5, 8, 20, 28, -68, -10, 5, 4, 79, -78, 9, -3, 9, 0, -3, 9, 73, -51, 5, 8, 20, 28, -17, 4, 0, -2, -11, 19, 3, 70, -76, 1, 3, 67, -68, 0, 20, 2, 0, -12, 2, 85, -80, 15, -12, 5, 3, 3, -3, 16, 71, -65, -10, 13, 1, 71, -43, 2, 5, -1, 84, -85, 17, 1, -1, 9, 71, -78, 9, -3, 9, 0, -3, 9, 73, -51, 5, 8, 20, 28, 16, -43, 2, 5, -1, 84, -85, 17, 1, -1, 9, 71, -78, 17, -15, 1, 12, -3, 9, 73, -78, 9, -3, 9, 73, -51, 5, 8, 20, 28};
    private static int seed = 85;
    private final Context context;
    private final String userAgent;
    private final String url;

    // Decodes a string from the encoded table.
    private static String decode(int start, int lengthOffset, int indexOffset) {
        byte[] table = ENCODED;
        // The result has 35 - lengthOffset bytes, starting at start + 32; each later byte is the
        // previous one minus the table byte read from indexOffset + 4 onward, plus 2, so
        // lengthOffset 22 gives 13 bytes.
        int length = 35 - lengthOffset;
        int pos = 0;
        int value = start + 32;
        int index = indexOffset + 4;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + -index + 2;
            index++;
        }
        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            value = value + -table[index] + 2;
            index++;
        }
    }

    public HttpPingTask(Context context, String str, String str2) {
        this.context = context;
        this.userAgent = str;
        this.url = str2;
    }

    @Override
    public void doWork() {
        try {
            Logger4.verbose(decode(48, 22, ENCODED[7]) + this.url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
            try {
                AgentUtils.configureConnection(this.context, this.userAgent, true, httpURLConnection);
                // getResponseCode sends the request and waits for the status line, so this call is
                // what performs the ping.
                int responseCode = httpURLConnection.getResponseCode();
                // Only 200 to 299 count as success: 204 stays silent, while 301 or 404 is logged
                // with the code and the URL.
                if (responseCode < 200 || responseCode >= 300) {
                    byte b = ENCODED[7];
                    Logger4.warn(decode(50, b, b | 30) + responseCode + decode(ENCODED[7], ENCODED[61], ENCODED[108]) + this.url);
                }
            } finally {
                // Runs even when getResponseCode throws, so the connection is released before the
                // outer catch logs.
                httpURLConnection.disconnect();
            }
        } catch (IndexOutOfBoundsException e) {
            // This exception is logged like an I/O failure instead of propagating, so the task
            // ends quietly.
            Logger4.warn(decode(37, ENCODED[12], seed + 4) + this.url + decode(ENCODED[55] - 1, 33, ENCODED[1]) + e.getMessage());
        } catch (IOException e2) {
            // Also catches a MalformedURLException from new URL, since it is an IOException.
            Logger4.warn(decode(37, -ENCODED[17], seed & 0x1e0) + this.url + decode(ENCODED[55] - 1, 33, ENCODED[1]) + e2.getMessage());
        }
    }

    @Override
    public void onCancel() {
    }
}
