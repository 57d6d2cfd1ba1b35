// Stand-in for the ad server (not the real one): a JDK HTTP server on 127.0.0.1 at a free port.
// "/ad" answers the creative that was set; "/redirect/N" redirects N more times before the
// creative; "/status/N" answers status N with no body. Point AdIdentity at it with the
// "ads.server" property. It keeps the ad requests (query parameter "request") that reach it and
// sends the headers that were set with each creative.
package com.norritro.agent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdServer implements HttpHandler {
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String creative = "";
    private final List<String> adRequests = new CopyOnWriteArrayList<String>();
    private final Map<String, String> headers = new ConcurrentHashMap<String, String>();

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The URL of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The body that "/ad" answers; empty means no fill. */
    public void setCreative(String creative) {
        this.creative = creative;
    }

    /** A header sent with each creative. */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** The ad requests received so far, in order. */
    public List<String> getAdRequests() {
        return adRequests;
    }

    /** How many requests the server has answered. */
    public int getRequestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("request=")) {
                adRequests.add(URLDecoder.decode(parameter.substring(8), "UTF-8"));
            }
        }
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length == 3 && "redirect".equals(parts[1])) {
            int left = Integer.parseInt(parts[2]);
            exchange.getResponseHeaders().set("Location", url(left > 0 ? "/redirect/" + (left - 1) : "/ad"));
            exchange.sendResponseHeaders(302, -1);
        } else if (parts.length == 3 && "status".equals(parts[1])) {
            exchange.sendResponseHeaders(Integer.parseInt(parts[2]), -1);
        } else {
            byte[] body = creative.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(body.length == 0 ? 204 : 200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        }
        exchange.close();
    }
}
