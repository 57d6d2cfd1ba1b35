package com.norritro.agent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The app's HTTP transport: events go as form posts to the analytics URL setting, on one
 * background thread; the other calls run on the caller's thread.
 */
public class HttpTransport {
    private final ExecutorService events = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "events");
        thread.setDaemon(true);
        return thread;
    });

    public static class RequestException extends Exception {
        private static final long serialVersionUID = 1L;

        public RequestException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class ResponseDataException extends Exception {
        private static final long serialVersionUID = 1L;

        public ResponseDataException(Throwable cause) {
            super(cause);
        }
    }

    /** Queues the event for the analytics server; without that setting it is only logged. */
    public void send(final RequestParams2 event) {
        final String url = PrefsStore.getSetting(AgentSettingKeys.ANALYTICS_URL);
        if (url == null) {
            LogDispatcher.logCallerWarning("no analytics url, event dropped: " + event);
            return;
        }
        events.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : event.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    HttpURLConnection connection = open(url, "POST", "application/x-www-form-urlencoded",
                            form.toString().getBytes("UTF-8"), 10000, 10000);
                    LogDispatcher.logCallerVerbose("event sent: " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    LogDispatcher.logException(e);
                }
            }
        });
    }

    /** Posts the body through the given pinned socket factory; the pinned endpoints are https. */
    public HttpsURLConnection post(String url, String contentType, byte[] body, SSLSocketFactory pinned) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setSSLSocketFactory(pinned);
        return (HttpsURLConnection) send(connection, "POST", contentType, body, 30000, 30000);
    }

    /** PUTs the body and returns the reply's bytes. */
    public byte[] putBytesRange(String url, String contentType, byte[] body, int connectTimeout, int readTimeout)
            throws RequestException, MalformedURLException, ResponseDataException {
        HttpURLConnection connection;
        int code;
        try {
            connection = open(url, "PUT", contentType, body, connectTimeout, readTimeout);
            code = connection.getResponseCode();
        } catch (MalformedURLException e) {
            throw e;
        } catch (IOException e) {
            throw new RequestException(url, e);
        }
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new RequestException(url + " answered " + code, null);
        }
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new ResponseDataException(e);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url, String method, String contentType, byte[] body,
            int connectTimeout, int readTimeout) throws IOException {
        return send((HttpURLConnection) new URL(url).openConnection(), method, contentType, body, connectTimeout, readTimeout);
    }

    private static HttpURLConnection send(HttpURLConnection connection, String method, String contentType, byte[] body,
            int connectTimeout, int readTimeout) throws IOException {
        connection.setRequestMethod(method);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestProperty("Content-Type", contentType);
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        return connection;
    }
}
