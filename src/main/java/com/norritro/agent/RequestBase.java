package com.norritro.agent;

import java.net.URI;
import java.util.Collections;
import java.util.Map;

/**
 * One kind of request of a kit to its server. The endpoint override, when set, puts its scheme,
 * host and port in place of the URL's; every request names the client and its version.
 */
public class RequestBase {
    static final String HEADER_API_KEY = "X-Agent-Api-Key";
    static final String HEADER_CLIENT = "X-Agent-Client";
    static final String HEADER_VERSION = "X-Agent-Client-Version";
    static final String CLIENT = "android";

    protected final Kit kit;
    private final String url;
    private final HttpClient2 client;
    private final HttpVerb verb;

    public RequestBase(Kit kit, String override, String url, HttpClient2 client, HttpVerb verb) {
        if (url == null) {
            throw new IllegalArgumentException("url must not be null");
        }
        this.kit = kit;
        this.url = override == null || override.length() == 0 ? url : replaceOrigin(url, override);
        this.client = client;
        this.verb = verb;
    }

    private static String replaceOrigin(String url, String override) {
        URI target = URI.create(url);
        URI origin = URI.create(override);
        StringBuilder builder = new StringBuilder(origin.getScheme()).append("://").append(origin.getHost());
        if (origin.getPort() != -1) {
            builder.append(':').append(origin.getPort());
        }
        if (target.getRawPath() != null) {
            builder.append(target.getRawPath());
        }
        if (target.getRawQuery() != null) {
            builder.append('?').append(target.getRawQuery());
        }
        return builder.toString();
    }

    protected String getUploadId() {
        return url;
    }

    protected HttpRequest createRequest() {
        return createRequest(Collections.<String, String> emptyMap());
    }

    protected HttpRequest createRequest(Map<String, String> query) {
        HttpRequest request = client.request(verb, url, query);
        request.useCaches(false).connectTimeout(10000).readTimeout(10000)
                .header(HEADER_CLIENT, CLIENT).header(HEADER_VERSION, kit.getVersion());
        return request;
    }
}
