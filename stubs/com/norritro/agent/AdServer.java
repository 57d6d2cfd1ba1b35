// Stand-in for the ad server (not the real one): a plain HTTP/1.1 server on 127.0.0.1 at a free
// port, which sends header names as they were set (the JDK's server changes their case).
// "/ad" answers the creative that was set; "/redirect/N" redirects N more times before the
// creative; "/status/N" answers status N with no body. Point AdIdentity at it with the
// "ads.server" property. It keeps the ad requests (query parameter "request") that reach it and
// sends the headers that were set with each creative.
package com.norritro.agent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdServer {
    private final ServerSocket server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String creative = "";
    private final List<String> adRequests = new CopyOnWriteArrayList<String>();
    private final Map<String, String> headers = new ConcurrentHashMap<String, String>();

    public AdServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket client = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try (Socket open = client) {
                                    handle(open);
                                } catch (IOException e) {
                                    // the client went away
                                }
                            }
                        }).start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The URL of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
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
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Reads a GET's request line and head, and answers it on a connection of its own. */
    private void handle(Socket client) throws IOException {
        if (server.isClosed()) {
            // a connection that the closing socket still took: a stopped server answers nothing
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = in.readLine();
        for (String line = requestLine; line != null && !line.isEmpty(); line = in.readLine()) {
            // the head ends with an empty line
        }
        if (requestLine == null) {
            return;
        }
        requests.incrementAndGet();
        URI uri = URI.create(requestLine.split(" ")[1]);
        String query = uri.getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("request=")) {
                adRequests.add(URLDecoder.decode(parameter.substring(8), "UTF-8"));
            }
        }
        String[] parts = uri.getPath().split("/");
        StringBuilder head = new StringBuilder();
        byte[] body = new byte[0];
        int code = 200;
        if (parts.length == 3 && "redirect".equals(parts[1])) {
            int left = Integer.parseInt(parts[2]);
            code = 302;
            head.append("Location: ").append(url(left > 0 ? "/redirect/" + (left - 1) : "/ad")).append("\r\n");
        } else if (parts.length == 3 && "status".equals(parts[1])) {
            code = Integer.parseInt(parts[2]);
        } else {
            body = creative.getBytes(StandardCharsets.UTF_8);
            code = body.length == 0 ? 204 : 200;
            head.append("Content-Type: text/html; charset=utf-8\r\n");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
        }
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + code + " Answer\r\n" + head + "Content-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
