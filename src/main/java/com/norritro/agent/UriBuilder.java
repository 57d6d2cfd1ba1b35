package com.norritro.agent;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Copies a URI into parts that can be changed one by one and built into a new URI.
 */
class UriBuilder {
    private String scheme;
    private final String userInfo;
    private String host;
    private int port;
    private String path;
    private String query;
    private String fragment;

    UriBuilder(URI uri) {
        scheme = uri.getScheme();
        userInfo = uri.getUserInfo();
        host = uri.getHost();
        port = uri.getPort();
        path = uri.getPath();
        query = uri.getQuery();
        fragment = uri.getFragment();
    }

    URI build() throws URISyntaxException {
        return new URI(scheme, userInfo, host, port, path, query, fragment);
    }

    boolean hasHost() {
        return host != null;
    }

    String getHost() {
        return host;
    }

    String getPath() {
        return path;
    }

    String getQuery() {
        return query;
    }

    String getFragment() {
        return fragment;
    }

    void setScheme(String scheme) {
        this.scheme = scheme;
    }

    void setHost(String host) {
        this.host = host;
    }

    void setPort(int port) {
        this.port = port;
    }

    void setPath(String path) {
        this.path = path;
    }

    void setQuery(String query) {
        this.query = query;
    }

    void setFragment(String fragment) {
        this.fragment = fragment;
    }
}
