package com.norritro.agent;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The one OkHttp client of the enrollment calls; the headers set here go on every request.
 */
public final class PinnedHttpClient {
    private static final PinnedHttpClient instance = new PinnedHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    private PinnedHttpClient() {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static PinnedHttpClient getInstance() {
        return instance;
    }

    public synchronized void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Posts the JSON body and returns the answer's body; an HTTP error is an IOException. */
    public String postJson(String url, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        synchronized (this) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        Response response = client.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException(url + " answered " + response.code());
        }
        return response.body().string();
    }
}
