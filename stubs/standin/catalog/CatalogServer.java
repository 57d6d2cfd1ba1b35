package standin.catalog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norritro.agent.android.appcatalog.model.AppListResponse;
import com.norritro.agent.android.appcatalog.model.AppUpdatedAppsRequest;
import com.norritro.agent.android.appcatalog.model.AppUpdatedAppsResponse;
import com.norritro.agent.android.data.state.AppStateManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the company's app catalog server, which can't be had: a loopback HTTPS server that
 * answers the catalog calls the app makes (recommended and search pages, metadata, install,
 * install-all, the device's recommended list, non-compliance reports, the check-in and the updated
 * apps, which report an update only where the catalog holds a newer version than the request names)
 * from a catalog that its caller fills, and records every request. It asks for a client
 * certificate, and hands out the one it trusts as a PKCS12 key store. The app reaches it through
 * the JVM's proxy settings: a tunnel on another port answers each CONNECT, whatever host it names,
 * by piping to the server.
 */
public class CatalogServer {

    private final HttpsServer server;
    private final LinkedBlockingQueue<Request> requests = new LinkedBlockingQueue<Request>();
    private final Map<String, JsonObject> apps = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> metadata = new LinkedHashMap<String, JsonObject>();
    private final int pageSize;
    private final HeldCertificate serverCertificate;
    private final HeldCertificate clientCertificate;
    private volatile boolean failing;
    private ServerSocket tunnel;

    /**
     * @param host the domain written into the catalog's URL setting; the server certificate names
     *             it and its subdomains, as the app builds its host from its own prefix and it
     */
    public CatalogServer(String host, int pageSize) throws IOException {
        this.pageSize = pageSize;
        serverCertificate = new HeldCertificate.Builder().commonName(host).addSubjectAlternativeName(host)
                .addSubjectAlternativeName("*." + host).build();
        clientCertificate = new HeldCertificate.Builder().commonName("agent-client").build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(serverCertificate)
                .addTrustedCertificate(clientCertificate.certificate())
                .build();
        final SSLContext sslContext = serverCertificates.sslContext();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext) {
            @Override
            public void configure(HttpsParameters params) {
                params.setSSLParameters(sslContext.getDefaultSSLParameters());
                params.setNeedClientAuth(true);
            }
        });
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Request request = new Request(exchange);
                requests.add(request);
                Answer answer = answer(request);
                byte[] body = answer.body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(answer.code, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    /**
     * One request as the server received it.
     */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<String, String>();
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            body = bytes.toString("UTF-8");
        }
    }

    private static class Answer {
        final int code;
        final String body;

        Answer(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    public void start() throws IOException {
        server.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!tunnel.isClosed()) {
                    try {
                        connect(tunnel.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Points the JVM's HTTPS proxy at the tunnel, or clears it.
     */
    public void useAsProxy(boolean use) {
        if (use) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", Integer.toString(tunnel.getLocalPort()));
        } else {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    public void shutdown() throws IOException {
        useAsProxy(false);
        tunnel.close();
        server.stop(0);
    }

    private void connect(final Socket client) throws IOException {
        InputStream in = client.getInputStream();
        // The CONNECT request's head ends with an empty line.
        for (int matched = 0; matched < 4; ) {
            int c = in.read();
            if (c < 0) {
                client.close();
                return;
            }
            matched = (c == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : 0;
        }
        final Socket upstream = new Socket(InetAddress.getByName("127.0.0.1"), getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
        pipe(client, upstream);
        pipe(upstream, client);
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                } catch (IOException e) {
                    // the other side closed
                } finally {
                    try {
                        from.close();
                        to.close();
                    } catch (IOException e) {
                        // already closed
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Adds an app to the catalog; the install call serves uri as its package.
     */
    public void addApp(String identifier, String title, String uri) {
        JsonObject app = new JsonObject();
        app.addProperty("identifier", identifier);
        app.addProperty("title", title);
        app.addProperty("description", title);
        app.addProperty("uri", uri);
        app.addProperty("version", "1");
        app.addProperty("uploaded", true);
        apps.put(identifier, app);
    }

    /**
     * Gives the catalog's app a new version, which the check-in and the updated-apps call report.
     */
    public void setVersion(String identifier, int version) {
        apps.get(identifier).addProperty("version", Integer.toString(version));
    }

    private static int version(JsonObject app) {
        return Integer.parseInt(app.get("version").getAsString());
    }

    /**
     * Gives an app its metadata; screenshots may be empty.
     */
    public void setMetadata(String identifier, String publisher, String lastUpdated, String[] screenshots) {
        JsonObject meta = new JsonObject();
        meta.addProperty("package", identifier);
        meta.addProperty("name", apps.containsKey(identifier) ? apps.get(identifier).get("title").getAsString() : identifier);
        meta.addProperty("version", "1");
        meta.addProperty("last_updated", lastUpdated);
        meta.addProperty("download", "1000+");
        JsonObject pub = new JsonObject();
        pub.addProperty("name", publisher);
        meta.add("publisher", pub);
        meta.add("screenshots", new Gson().toJsonTree(screenshots));
        metadata.put(identifier, meta);
    }

    /**
     * While failing, every call answers 500.
     */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /**
     * The next request received, waiting up to ten seconds; null if none came.
     */
    public Request takeRequest() throws InterruptedException {
        return requests.poll(10, TimeUnit.SECONDS);
    }

    /**
     * Upper-case hex SHA-1 of the server key, the form of the app's key pins.
     */
    public String getKeyPin() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(serverCertificate.certificate().getPublicKey().getEncoded());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format(Locale.ROOT, "%02X", b));
        }
        return hex.toString();
    }

    /**
     * The client certificate and its key, as a PKCS12 key store under the password.
     */
    public byte[] getClientKeyStore(String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("client", clientCertificate.keyPair().getPrivate(), password.toCharArray(),
                new Certificate[] { clientCertificate.certificate() });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return out.toByteArray();
    }

    private Answer answer(Request request) {
        if (failing) {
            return new Answer(500, "{}");
        }
        String path = request.path;
        if (path.endsWith("/recommended")) {
            return page(new ArrayList<JsonObject>(apps.values()), request);
        }
        if (path.endsWith("/search")) {
            String keyword = request.query.get("keyword").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject app : apps.values()) {
                if (app.get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                        || app.get("identifier").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(app);
                }
            }
            return page(found, request);
        }
        if (path.endsWith("/apps/metadata")) {
            JsonArray results = new JsonArray();
            JsonObject meta = metadata.get(request.query.get("bundle_id"));
            if (meta != null) {
                results.add(meta);
            }
            JsonObject body = new JsonObject();
            body.add("results", results);
            return json(body);
        }
        if (path.endsWith("/android_install")) {
            boolean known = apps.containsKey(request.query.get("package"));
            return new Answer(known ? 200 : 404, "{}");
        }
        if (path.endsWith("/android_install_all")) {
            JsonObject body = new JsonObject();
            body.addProperty("error", false);
            body.addProperty("message", apps.size() + " apps queued");
            return json(body);
        }
        if (path.contains("/v1/app_catalog/device/")) {
            JsonArray list = new JsonArray();
            for (String identifier : apps.keySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty(AppListResponse.AppListResponseAdapter.BUNDLE_ID_KEY, identifier);
                list.add(entry);
            }
            JsonObject body = new JsonObject();
            body.add(AppListResponse.AppListResponseAdapter.APPS_KEY, list);
            return json(body);
        }
        if (path.endsWith("/non_compliant_apps")) {
            return new Answer(200, "{}");
        }
        if (path.endsWith("/checkin")) {
            // 200 only when the catalog holds a newer version than the installed one
            JsonObject body = new JsonParser().parse(request.body).getAsJsonObject();
            JsonObject app = apps.get(body.get(AppStateManager.getCheckInPackageKey()).getAsString());
            boolean newer = app != null && version(app) > body.get(AppStateManager.getCheckInVersionCodeKey()).getAsInt();
            return new Answer(newer ? 200 : 204, newer ? "{}" : "");
        }
        if (path.endsWith("/updated_apps")) {
            JsonArray updated = new JsonArray();
            for (JsonElement element : new JsonParser().parse(request.body).getAsJsonObject()
                    .getAsJsonArray(AppUpdatedAppsRequest.INSTALLED_APPS_KEY)) {
                JsonObject installed = element.getAsJsonObject();
                JsonObject app = apps.get(installed.get(AppUpdatedAppsRequest.BUNDLE_ID_KEY).getAsString());
                if (app != null && version(app) > installed.get(AppUpdatedAppsRequest.VERSION_KEY).getAsInt()) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty(AppUpdatedAppsResponse.AppUpdatedAppsResponseAdapter.BUNDLE_ID_KEY, app.get("identifier").getAsString());
                    entry.addProperty(AppUpdatedAppsResponse.AppUpdatedAppsResponseAdapter.VERSION_KEY, version(app));
                    updated.add(entry);
                }
            }
            JsonObject body = new JsonObject();
            body.add(AppUpdatedAppsResponse.AppUpdatedAppsResponseAdapter.APPS_KEY, updated);
            return json(body);
        }
        return new Answer(404, "{}");
    }

    private Answer page(List<JsonObject> all, Request request) {
        int page = Integer.parseInt(request.query.get("page"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(all.size(), page * pageSize); i++) {
            data.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.addProperty("n", data.size());
        body.addProperty("page", page);
        body.addProperty("page_size", pageSize);
        body.addProperty("total", all.size());
        return json(body);
    }

    private static Answer json(JsonObject body) {
        return new Answer(200, body.toString());
    }
}
