/*
 * Stand-in for the tag-container server, which the tree does not name: it serves, on 127.0.0.1 and
 * a free port, the serialized container resource put under each id (GET ?id=ID[&preview=VALUE]),
 * answers 404 for other ids, and records every request URI. Point the setting
 * AgentSettingKeys.CONTAINER_URL at getUrl().
 */
package containerserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ContainerServer {
    private final HttpServer server;
    private final Map<String, byte[]> resources = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public ContainerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestURI().toString());
            byte[] body = resources.get(param(query, "id"));
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    public void put(String containerId, byte[] resource) {
        resources.put(containerId, resource);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/container";
    }

    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }
}
