package com.norritro.agent;

import java.io.Closeable;
import java.io.OutputStream;
import java.util.Map;

/**
 * The http-request library's request, with its factories and receive returning this type and its
 * CloseOperation open to this package.
 */
public class HttpRequest extends com.github.kevinsawicki.http.HttpRequest {

  public HttpRequest(CharSequence url, String method) {
    super(url, method);
  }

  public static HttpRequest get(CharSequence url, Map<?, ?> params, boolean encode) {
    return new HttpRequest(encoded(append(url, params), encode), METHOD_GET);
  }

  public static HttpRequest post(CharSequence url, Map<?, ?> params, boolean encode) {
    return new HttpRequest(encoded(append(url, params), encode), METHOD_POST);
  }

  public static HttpRequest put(CharSequence url) {
    return new HttpRequest(url, METHOD_PUT);
  }

  public static HttpRequest delete(CharSequence url) {
    return new HttpRequest(url, METHOD_DELETE);
  }

  private static String encoded(String url, boolean encode) {
    return encode ? encode(url) : url;
  }

  @Override
  public HttpRequest receive(OutputStream output) {
    super.receive(output);
    return this;
  }

  protected abstract static class CloseOperation<V>
      extends com.github.kevinsawicki.http.HttpRequest.CloseOperation<V> {

    protected CloseOperation(Closeable closeable, boolean ignoreCloseExceptions) {
      super(closeable, ignoreCloseExceptions);
    }
  }
}
