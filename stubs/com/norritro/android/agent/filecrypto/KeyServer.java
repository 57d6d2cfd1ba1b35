package com.norritro.android.agent.filecrypto;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the file-key server (the company's server is not available): a loopback HTTP
 * server that takes a file header as Base64 and answers, as Base64, the key of the file id in it
 * (header bytes 25-40) under the certificate and guid it was given, by the scheme of the native
 * stand-in (stubs/native/filecrypto.c). The file-crypto module's key-server setting points the
 * app at getUrl().
 */
public class KeyServer {
    private static final long FNV_BASIS = 0xcbf29ce484222325L;
    private static final long FNV_PRIME = 0x100000001b3L;

    private final HttpServer server;
    private final String certificate;
    private final String guid;

    public KeyServer(String certificate, String guid) throws IOException {
        this.certificate = certificate;
        this.guid = guid;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the manager's key-server setting at this server. */
    public void serve(FileCryptoManager manager) {
        manager.setKeyServerUrl(getUrl());
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] header;
        try {
            header = Base64.getMimeDecoder().decode(readAll(exchange.getRequestBody()));
        } catch (IllegalArgumentException e) {
            header = new byte[0];
        }
        byte[] reply = new byte[0];
        int code = 400;
        if (header.length >= 41) {
            StringBuilder id = new StringBuilder();
            for (int i = 25; i < 41; i++) {
                id.append(String.format("%02x", header[i]));
            }
            reply = Base64.getEncoder().encode(String.format("%016x",
                    fnv(fnv(fnv(fnv(fnv(FNV_BASIS, certificate), "|"), guid), "|"), id.toString()))
                    .getBytes(StandardCharsets.US_ASCII));
            code = 200;
        }
        exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static long fnv(long hash, String text) {
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hash ^= b & 0xff;
            hash *= FNV_PRIME;
        }
        return hash;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
