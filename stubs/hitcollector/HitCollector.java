/*
 * Stand-in for the analytics hit collector, which the tree does not name: an HTTP server on
 * 127.0.0.1 and a free port that records every request (its URI and body) and answers 200, or the
 * status a test sets for a path. Point the setting AgentSettingKeys.ANALYTICS_URL at getUrl();
 * tag-hit URLs name getUrl() directly.
 */
package hitcollector;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HitCollector {
    /** One request as it arrived. */
    public static final class Hit {
        public final String uri;
        public final String body;

        Hit(String uri, String body) {
            this.uri = uri;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Hit> hits = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> statusByPath = new ConcurrentHashMap<>();

    public HitCollector() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            hits.add(new Hit(exchange.getRequestURI().toString(), body.toString(StandardCharsets.UTF_8)));
            exchange.sendResponseHeaders(statusByPath.getOrDefault(exchange.getRequestURI().getPath(), 200), -1);
            exchange.close();
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/collect";
    }

    /** Answers requests for this path with this status from now on. */
    public void setStatus(String path, int status) {
        statusByPath.put(path, status);
    }

    public List<Hit> getHits() {
        return hits;
    }

    public void stop() {
        server.stop(0);
    }
}
