package com.norritro.agent;

import java.util.Map;

/**
 * Makes HTTP requests; an SslConfig, when set, supplies the socket factory for https.
 */
public interface HttpClient2 {

  SslConfig getListener();

  void setListener(SslConfig listener);

  HttpRequest request(HttpVerb method, String url);

  HttpRequest request(HttpVerb method, String url, Map<String, String> query);
}
