/*
 * Builds HttpRequest objects for GET, POST, PUT and DELETE. When an SslConfig listener is set and
 * the URL passes isHttps, it installs a custom SSLSocketFactory on the request's connection. That
 * factory is created lazily, once per listener, through SslSocketFactories.create. A creation
 * failure is logged and remembered, so later requests run with the connection's default factory
 * until setListener installs a different listener and clears the cached state. The methods that
 * read or reset the factory are synchronized.
 */
package com.norritro.agent;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpClientImpl implements HttpClient2 {

  private static final String HTTPS_SCHEME = "https";

  private static final byte[] ENCODED = {111, -43, 72, 84, 23, -3, 12, -13, -10, 46, -6, -3, -9, -6, -81, 47, -4, -11, -48,
      76, -11, 1, -4, -9, 1, -11, -75, 65, 5, -17, -3, 6, -11, -5, 8, -4, -8, -1, 21, 1, -2, -9, -4, -5, -1, -2,
      -19, -5, -72, 36, 8, -4, -8, -52, 73, -12, 11, -16, 3, -15, -71, 47, -25, -2, 7, 0, -15, 2, -5, -82, 83,
      -19, -3, -1, -11, -73, 82, -25, 7, -7, -9, -7, 15, -15, 1, -11, -75, 76, -11, 1, -4, -13, -5, -72, 63, -2,
      9, -2, -5};

  private static int decodeSeed = 187;

  private SslConfig listener;
  /**
   * Set on the first creation attempt, so a failing create is not retried on every request.
   */
  private boolean sslAttempted;
  private SSLSocketFactory sslSocketFactory;
  private final Logger2 logger;

  public HttpClientImpl() {
    this(new DefaultLogger());
  }

  public HttpClientImpl(Logger2 logger) {
    this.logger = logger;
  }

  @Override
  public SslConfig getListener() {
    return listener;
  }

  @Override
  public void setListener(SslConfig listener) {
    // Identity comparison: passing the same instance again keeps the cached factory.
    if (this.listener != listener) {
      this.listener = listener;
      resetSslFactory();
    }
  }

  private synchronized void resetSslFactory() {
    sslAttempted = false;
    sslSocketFactory = null;
  }

  @Override
  public HttpRequest request(HttpVerb method, String url) {
    return request(method, url, Collections.<String, String> emptyMap());
  }

  @Override
  public HttpRequest request(HttpVerb method, String url, Map<String, String> query) {
    HttpRequest request = null;
    switch (method) {
    case GET:
      // GET and POST pass the query map along; PUT and DELETE ignore it.
      request = HttpRequest.get(url, query, true);
      break;
    case POST:
      request = HttpRequest.post(url, query, true);
      break;
    case PUT:
      request = HttpRequest.put(url);
      break;
    case DELETE:
      request = HttpRequest.delete(url);
      break;
    default: {
      // Any other verb throws IllegalArgumentException with a decoded message.
      int lengthKey = -ENCODED[46];
      throw new IllegalArgumentException(decode(lengthKey, lengthKey - 1, decodeSeed & 0x65));
    }
    }

    // Without a listener, no factory is built and the connection keeps its default.
    if (isHttps(url) && listener != null) {
      SSLSocketFactory factory = getSslFactory();
      if (factory != null) {
        HttpsURLConnection connection = (HttpsURLConnection) request
            .getConnection();
        connection.setSSLSocketFactory(factory);
      }
    }

    return request;
  }

  private boolean isHttps(String url) {
    if (url != null) {
      // Locale.US keeps case folding independent of the device locale.
      String lower = url.toLowerCase(Locale.US);
      byte key = ENCODED[65];
      if (lower.startsWith(decode(key, key | 0x25, 29))) {
        return true;
      }
    }
    return false;
  }

  private synchronized SSLSocketFactory getSslFactory() {
    // After a failed attempt the field stays null and sslAttempted is true, so null is returned
    // without retrying.
    if (sslSocketFactory == null && !sslAttempted) {
      sslSocketFactory = createSslFactory();
    }
    return sslSocketFactory;
  }

  private synchronized SSLSocketFactory createSslFactory() {
    // Marked before creating, so an exception still counts as an attempt.
    sslAttempted = true;
    try {
      SSLSocketFactory factory = SslSocketFactories.create(listener);
      logger.verbose(decode(ENCODED[21], ENCODED[58], ENCODED[37]), decode(ENCODED[38], ENCODED[65], -ENCODED[16]));
      return factory;
    } catch (Exception e) {
      // Any exception is logged and turned into null, so requests still proceed.
      logger.error(decode(ENCODED[21], ENCODED[58], ENCODED[37]), decode(decodeSeed & 0x66, ENCODED[67], decodeSeed & 0x7c), e);
      return null;
    }
  }

  // Decodes an obfuscated string constant from the ENCODED table.
  private static String decode(int lengthKey, int valueKey, int offsetKey) {
    // Output has lengthKey + 5 bytes (lengthKey 3 gives 8). It starts at valueKey + 67, and each
    // next byte adds the ENCODED entry plus 4, reading from offsetKey + 5 onward because offset is
    // bumped before each read.
    int value = valueKey + 67;
    int pos = 0;
    byte[] data = ENCODED;
    int length = lengthKey + 5;
    int offset = offsetKey + 4;
    byte[] out = new byte[length];
    if (data == null) {
      value = value + offset + 4;
    }
    while (true) {
      offset++;
      out[pos] = (byte) value;
      if (++pos == length) {
        return new String(out, 0).intern();
      }
      value = value + data[offset] + 4;
    }
  }

}
