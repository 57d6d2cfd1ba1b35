package com.norritro.agent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the enrollment server (the company's server can't be had here): a loopback HTTP
 * server on 127.0.0.1 at a free port. A caller fills its registry (an e-mail or a domain → a
 * user-info code, a token with its URL, or an enrollment state); unknown senders get a pending
 * result. The status call answers the sender's state after checking an enterprise login when
 * one is sent, with the token, its URL and a download URL that the registry holds for the
 * sender; a state update is taken only from a sender that registered. It records every
 * request as (path, JSON body).
 */
public class EnrollmentServer {
    private final HttpServer server;
    private final Map<String, JSONObject> answers = new HashMap<String, JSONObject>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final List<String[]> requests = new ArrayList<String[]>();
    private final Set<String> senders = new HashSet<String>();

    private EnrollmentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server and points the setting AgentSettingKeys.ENROLL_URL at it. */
    public static EnrollmentServer start() throws IOException {
        EnrollmentServer enrollmentServer = new EnrollmentServer();
        PrefsStore.setSetting(AgentSettingKeys.ENROLL_URL, enrollmentServer.getUrl());
        return enrollmentServer;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The sender (e-mail or domain) must give its details first: until then the server answers this code. */
    public synchronized void userInfo(String sender, int code) {
        answers.put(sender, object("success", false, "ok", true, "errorCode", code, "errorMessage", "user info needed"));
    }

    /** The sender logs in first: the token names the kind, the URL the login page. */
    public synchronized void token(String sender, String token, String url) {
        answers.put(sender, object("success", true, "token", token, "url", url, "body", sender));
    }

    /** The sender's enrollment has this state (pending, enrolled), which register and status answer. */
    public synchronized void pending(String sender, String result) {
        answers.put(sender, object("success", true, "result", result, "deviceId", UUID.randomUUID().toString()));
    }

    /** The status call answers the sender this download URL beside its state. */
    public synchronized void downloadUrl(String sender, String url) {
        if (!answers.containsKey(sender)) {
            pending(sender, "pending");
        }
        try {
            answers.get(sender).put("downloadUrl", url);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An enterprise login that checkStatus accepts. */
    public synchronized void login(String user, String password) {
        passwords.put(user, password);
    }

    public synchronized List<String[]> getRequests() {
        return new ArrayList<String[]>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        JSONObject answer;
        synchronized (this) {
            requests.add(new String[] {path, body});
            try {
                JSONObject request = new JSONObject(body);
                if (path.endsWith("/register")) {
                    senders.add(request.optString("email"));
                    answer = answerFor(request.optString("email"));
                    if (answer.has("errorCode") && request.has("fullName")) {
                        // the details are given: the enrollment goes on, pending
                        answer = object("success", true, "result", "pending", "deviceId", UUID.randomUUID().toString());
                    }
                } else if (path.endsWith("/update")) {
                    // only a sender that registered can report its state
                    answer = senders.contains(request.optString("email")) ? object("success", true)
                            : object("success", false, "errorMessage", "unknown device");
                } else if (path.endsWith("/status")) {
                    // with a user, the enterprise login is checked; the result is the sender's state
                    String password = passwords.get(request.optString("user"));
                    boolean ok = request.optString("user").isEmpty()
                            || password != null && password.equals(request.optString("password"));
                    JSONObject held = answerFor(request.optString("email"));
                    answer = ok ? object("success", true, "ok", true, "result", held.optString("result", "pending"),
                            "token", held.opt("token"), "url", held.opt("url"), "downloadUrl", held.opt("downloadUrl"))
                            : object("success", false, "ok", false, "errorMessage", "login refused");
                } else {
                    answer = object("success", true);
                }
            } catch (JSONException e) {
                answer = object("success", false, "errorMessage", "bad request");
            }
        }
        byte[] reply = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private JSONObject answerFor(String email) {
        JSONObject answer = answers.get(email);
        if (answer == null && email.contains("@")) {
            answer = answers.get(email.substring(email.indexOf('@') + 1));
        }
        return answer != null ? answer : object("success", true, "result", "pending", "deviceId", UUID.randomUUID().toString());
    }

    private static JSONObject object(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
