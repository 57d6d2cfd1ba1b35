package com.norritro.agent.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.norritro.agent.PrefsStore;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.catalog.CatalogServer;

/**
 * The catalog connection: the pinned trust manager and the client certificate, against the
 * catalog stand-in reached through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTrustTest {

    private CatalogServer server;

    @Before
    public void setUp() throws Exception {
        server = new CatalogServer("catalog.test", 2);
        server.addApp("com.example.mail", "Mail", "https://catalog.test/apk/mail.apk");
        server.start();
        server.useAsProxy(true);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(CustomTrustManager.EXTRA_PIN_PROPERTY);
        server.shutdown();
    }

    private void storeClientCertificate() throws Exception {
        byte[] keyStore = server.getClientKeyStore("secret");
        PrefsStore.setSetting(AbsBaseRestAdapter.getClientKeyStoreSetting(),
                new String(keyStore, AbsBaseRestAdapter.getClientKeyStoreCharset()));
        PrefsStore.setSetting(AbsBaseRestAdapter.getClientKeyStorePasswordSetting(), "secret");
    }

    private Response fetchFirstPage(SSLContext context) throws IOException {
        OkHttpClient client = AbsBaseRestAdapter.getCustomHttpClient(context.getSocketFactory());
        return client.newCall(new Request.Builder().url("https://catalog.test/recommended?page=1").build()).execute();
    }

    @Test
    public void pinnedServerGetsTheClientCertificate() throws Exception {
        System.setProperty(CustomTrustManager.EXTRA_PIN_PROPERTY, server.getKeyPin());
        storeClientCertificate();

        Response response = fetchFirstPage(AbsBaseRestAdapter.clientCertAuthSetup());

        assertEquals(200, response.code());
        assertTrue(response.body().string().contains("com.example.mail"));
        assertEquals("/recommended", server.takeRequest().path);
    }

    @Test
    public void serverKeyMatchingNoPinIsRefused() throws Exception {
        storeClientCertificate();
        final SSLContext context = AbsBaseRestAdapter.clientCertAuthSetup();
        assertNotNull(context);

        assertThrows(IOException.class, () -> fetchFirstPage(context));
    }

    @Test
    public void missingClientCertificateGivesNoContext() {
        assertNull(AbsBaseRestAdapter.clientCertAuthSetup());
    }
}
