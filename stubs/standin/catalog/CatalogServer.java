package standin.catalog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norritro.agent.android.appcatalog.model.AppListResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the company's app catalog server, which can't be had: a loopback HTTPS server that
 * answers the catalog calls the app makes (recommended and search pages, metadata, install,
 * install-all, the device's recommended list, non-compliance and update reports) from a catalog
 * that its caller fills, and records every request. It asks for a client certificate, and hands
 * out the one it trusts as a PKCS12 key store.
 */
public class CatalogServer {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, JsonObject> apps = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> metadata = new LinkedHashMap<String, JsonObject>();
    private final int pageSize;
    private final HeldCertificate serverCertificate;
    private final HeldCertificate clientCertificate;
    private volatile boolean failing;

    /**
     * @param host the host name the app builds for the catalog, which the server certificate names
     */
    public CatalogServer(String host, int pageSize) {
        this.pageSize = pageSize;
        serverCertificate = new HeldCertificate.Builder().commonName(host).addSubjectAlternativeName(host).build();
        clientCertificate = new HeldCertificate.Builder().commonName("agent-client").build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(serverCertificate)
                .addTrustedCertificate(clientCertificate.certificate())
                .build();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.requireClientAuth();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public int getPort() {
        return server.getPort();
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

    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest();
    }

    public int getRequestCount() {
        return server.getRequestCount();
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

    private MockResponse answer(RecordedRequest request) {
        if (failing) {
            return new MockResponse().setResponseCode(500).setBody("{}");
        }
        String path = request.getRequestUrl().encodedPath();
        if (path.endsWith("/recommended")) {
            return page(new ArrayList<JsonObject>(apps.values()), request);
        }
        if (path.endsWith("/search")) {
            String keyword = request.getRequestUrl().queryParameter("keyword").toLowerCase(Locale.ROOT);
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
            JsonObject meta = metadata.get(request.getRequestUrl().queryParameter("bundle_id"));
            if (meta != null) {
                results.add(meta);
            }
            JsonObject body = new JsonObject();
            body.add("results", results);
            return json(body);
        }
        if (path.endsWith("/android_install")) {
            boolean known = apps.containsKey(request.getRequestUrl().queryParameter("package"));
            return new MockResponse().setResponseCode(known ? 200 : 404).setBody("{}");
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
        if ("POST".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(200).setBody("{}");
        }
        return new MockResponse().setResponseCode(404).setBody("{}");
    }

    private MockResponse page(List<JsonObject> all, RecordedRequest request) {
        int page = Integer.parseInt(request.getRequestUrl().queryParameter("page"));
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

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
