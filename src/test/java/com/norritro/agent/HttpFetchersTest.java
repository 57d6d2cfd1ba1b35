package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpFetchersTest {
  private final java.util.concurrent.BlockingQueue<String> seen = new java.util.concurrent.LinkedBlockingQueue<>();
  private HttpServer server;
  private String base;

  @Before
  public void start() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
      byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void stop() {
    server.stop(0);
  }

  @Test
  public void clientImplSendsVerbAndQuery() throws Exception {
    HttpClientImpl client = new HttpClientImpl();
    HttpRequest get = client.request(HttpVerb.GET, base + "/q", java.util.Collections.singletonMap("a", "b c"));
    assertEquals(200, get.code());
    assertEquals("GET /q?a=b%20c", get.body());
    assertEquals("DELETE /d", client.request(HttpVerb.DELETE, base + "/d").body());
    assertEquals("POST /p?x=1", client.request(HttpVerb.POST, base + "/p", java.util.Collections.singletonMap("x", "1")).body());
    java.io.ByteArrayOutputStream sink = new java.io.ByteArrayOutputStream();
    client.request(HttpVerb.PUT, base + "/u").receive(sink);
    assertEquals("PUT /u", sink.toString("UTF-8"));
  }

  @Test
  public void pingTaskHitsTheTrackingUrlOnItsThread() throws Exception {
    new HttpPingTask(RuntimeEnvironment.getApplication(), "agent-ua", base + "/track?id=1").start();
    assertEquals("GET /track?id=1 agent-ua", seen.poll(10, java.util.concurrent.TimeUnit.SECONDS));
  }

  @Test
  public void apacheFetcherReadsBodyAndMaps404() throws Exception {
    ApacheHttpFetcher fetcher = new ApacheHttpFetcher();
    try (InputStream in = fetcher.open(base + "/page")) {
      assertEquals("GET /page", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    fetcher.close();
    try {
      fetcher.open(base + "/missing");
      fail();
    } catch (FileNotFoundException expected) {
    } finally {
      fetcher.close();
    }
  }
}
