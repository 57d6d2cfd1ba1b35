package kitserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the crash kits' servers (settings, report upload, event upload, update check) on
 * 127.0.0.1. GET /settings answers JSON naming its own address; POST /reports and /events take
 * multipart uploads and keep what they got (event files gunzipped); GET /update offers the build
 * set by setLatestVersion when the request's version code is lower. refuse(path, n) makes the next
 * n requests to a path get a 503.
 */
public class KitServer {
    /** One request as received: its headers and its multipart parts (name → bytes). */
    public static final class Received {
        public final Map<String, String> headers;
        public final Map<String, byte[]> parts;
        public final Map<String, String> query;

        Received(Map<String, String> headers, Map<String, byte[]> parts, Map<String, String> query) {
            this.headers = headers;
            this.parts = parts;
            this.query = query;
        }
    }

    private final HttpServer server;
    private final String base;
    private final Map<String, AtomicInteger> refusals = new HashMap<String, AtomicInteger>();
    private final Map<String, List<Received>> received = new HashMap<String, List<Received>>();
    private final Map<String, Object> settings = new LinkedHashMap<String, Object>();
    private volatile int latestVersionCode;
    private volatile String latestVersionName;

    public KitServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        settings.put("cache_duration", 3600);
        settings.put("collect_reports", true);
        settings.put("collect_analytics", true);
        settings.put("prompt_enabled", false);
        settings.put("report_url", base + "/reports");
        settings.put("analytics", "{\"url\":\"" + base + "/events\",\"poll_interval_seconds\":30,"
                + "\"max_pending_files\":100,\"max_batch_files\":10,\"max_file_size\":8000,\"sampling_rate\":1}");
        settings.put("update_check", "{\"url\":\"" + base + "/update\",\"check_interval_seconds\":3600}");
        for (String path : new String[] {"/settings", "/reports", "/events", "/update"}) {
            refusals.put(path, new AtomicInteger());
            received.put(path, Collections.synchronizedList(new ArrayList<Received>()));
            server.createContext(path, new Handler(path));
        }
    }

    public KitServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBase() {
        return base;
    }

    /** Sets a settings value: a string that starts with "{" is sent as a JSON object. */
    public synchronized void setSetting(String key, Object value) {
        settings.put(key, value);
    }

    /** The newest build: the update check offers it to a request with a lower version code. */
    public void setLatestVersion(int code, String name) {
        latestVersionName = name;
        latestVersionCode = code;
    }

    public void refuse(String path, int times) {
        refusals.get(path).set(times);
    }

    public List<Received> received(String path) {
        synchronized (received.get(path)) {
            return new ArrayList<Received>(received.get(path));
        }
    }

    private synchronized String settingsJson() {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : settings.entrySet()) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append('"').append(entry.getKey()).append("\":");
            Object value = entry.getValue();
            if (value instanceof String && !((String) value).startsWith("{")) {
                json.append('"').append(value).append('"');
            } else {
                json.append(value);
            }
        }
        return json.append('}').toString();
    }

    private final class Handler implements HttpHandler {
        private final String path;

        Handler(String path) {
            this.path = path;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            String type = headers.get("content-type");
            Map<String, byte[]> parts = type != null && type.startsWith("multipart/") ? parse(type, body)
                    : new HashMap<String, byte[]>();
            received.get(path).add(new Received(headers, parts, query(exchange.getRequestURI().getRawQuery())));
            if (refusals.get(path).getAndDecrement() > 0) {
                answer(exchange, 503, "refused");
                return;
            }
            if ("/settings".equals(path)) {
                answer(exchange, 200, settingsJson());
            } else if ("/update".equals(path)) {
                String asked = query(exchange.getRequestURI().getRawQuery()).get("version_code");
                boolean newer = asked != null && Integer.parseInt(asked) < latestVersionCode;
                answer(exchange, 200, "{\"update_available\":" + newer + ",\"version_string\":"
                        + (latestVersionName == null ? "null" : "\"" + latestVersionName + "\"") + "}");
            } else {
                answer(exchange, 202, "{}");
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    query.put(java.net.URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                            java.net.URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream output = exchange.getResponseBody();
        output.write(bytes);
        output.close();
    }

    /** Splits a multipart body into its parts; gzip parts are unpacked. */
    private static Map<String, byte[]> parse(String type, byte[] body) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] marker = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, marker, 0);
        while (at >= 0) {
            int start = at + marker.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, marker, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String partHeaders = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int contentEnd = next - 2;
            byte[] content = new byte[Math.max(0, contentEnd - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = between(partHeaders, "name=\"", "\"");
            if (content.length > 2 && (content[0] & 0xff) == 0x1f && (content[1] & 0xff) == 0x8b) {
                content = readAll(new GZIPInputStream(new ByteArrayInputStream(content)));
            }
            parts.put(name, content);
            at = next;
        }
        return parts;
    }

    private static String between(String text, String open, String close) {
        int start = text.indexOf(open);
        if (start < 0) {
            return "";
        }
        start += open.length();
        return text.substring(start, text.indexOf(close, start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        input.close();
        return output.toByteArray();
    }
}
