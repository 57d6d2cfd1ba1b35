package com.norritro.android.agent.filecrypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import com.norritro.agent.AgentSettingKeys;
import com.norritro.agent.ClientOwner;
import com.norritro.agent.DevicePolicy;
import com.norritro.agent.FileSettings;
import com.norritro.agent.NameKey;
import com.norritro.agent.ParcelableString;
import com.norritro.agent.PolicyBus;
import com.norritro.agent.PolicyServer;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.ProxyException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** File crypto as a wrapped app uses it, with the native and key-server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FileCryptoManagerTest {
    private static final int READ_WRITE = 2;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ClientOwner owner = new ClientOwner("com.example.wrapped");
    private FileCryptoManager manager;
    private KeyServer keyServer;
    private File file;

    @Before
    public void setUp() throws IOException {
        manager = FileCryptoManager.getInstance();
        DevicePolicy policy = new DevicePolicy("policy.xml");
        policy.setDocEncryption(new FileSettings("certificate", "guid", 300));
        PolicyBus.dispatch(policy);
        keyServer = new KeyServer("certificate", "guid");
        keyServer.serve(manager);
        file = folder.newFile("notes.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        manager.reset();
        keyServer.stop();
    }

    private static ParcelFileDescriptor open(File file) throws IOException {
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    private static String read(ParcelFileDescriptor copy) throws IOException {
        FileInputStream in = new FileInputStream(copy.getFileDescriptor());
        in.getChannel().position(0);
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void write(ParcelFileDescriptor copy, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(copy.getFileDescriptor());
        out.getChannel().truncate(0).position(0);
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the plain file: it is encrypted in place and its handle is returned. */
    private NameKey openPlain() throws Exception {
        ParcelableString handle = new ParcelableString();
        ParcelFileDescriptor copy = manager.openProxy(owner, file.getPath(), open(file), READ_WRITE, READ_WRITE, 0, handle);
        assertEquals("hello", read(copy));
        return new NameKey(handle.getText());
    }

    private ParcelFileDescriptor openEncrypted(ParcelableString handle) throws ProxyException, IOException {
        assertTrue(manager.canHandle(file));
        return manager.transferProxy(owner, file.getPath(), open(file), READ_WRITE, READ_WRITE, 0, handle);
    }

    @Test
    public void plainFileIsEncryptedInPlace() throws Exception {
        assertFalse(manager.canHandle(file));
        NameKey key = openPlain();
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("hello"));
        assertTrue(manager.canHandle(file));
        assertEquals(0, manager.getPermissionMode(owner, key));
        assertEquals(-1, manager.getPermissionMode(owner, key));
    }

    @Test
    public void writtenCopyIsReencryptedOnSyncAndReopens() throws Exception {
        manager.getPermissionMode(owner, openPlain());
        ParcelableString handle = new ParcelableString();
        ParcelFileDescriptor copy = openEncrypted(handle);
        assertEquals("hello", read(copy));
        write(copy, "written");
        byte[] before = Files.readAllBytes(file.toPath());
        assertTrue(manager.hasPermission(owner, new NameKey(handle.getText())));
        assertNotEquals(new String(before, StandardCharsets.ISO_8859_1),
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        assertEquals(0, manager.getPermissionMode(owner, new NameKey(handle.getText())));
        assertEquals("written", read(openEncrypted(new ParcelableString())));
    }

    @Test
    public void keyComesFromTheKeyServerOnceTheCacheExpired() throws Exception {
        manager.getPermissionMode(owner, openPlain());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(301));
        assertEquals("hello", read(openEncrypted(new ParcelableString())));
    }

    @Test
    public void wrongKeyFailsWithTheErrorEvent() throws Exception {
        PolicyServer analytics = new PolicyServer();
        PrefsStore.setSetting(AgentSettingKeys.ANALYTICS_URL, analytics.getUrl() + "events");
        manager.getPermissionMode(owner, openPlain());
        keyServer.stop();
        keyServer = new KeyServer("certificate", "another guid");
        keyServer.serve(manager);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(301));
        try {
            openEncrypted(new ParcelableString());
            fail();
        } catch (ProxyException expected) {
            // the event goes out on the transport's thread
        }
        for (int i = 0; i < 100 && analytics.getRequests().isEmpty(); i++) {
            Thread.sleep(50);
        }
        analytics.stop();
        assertTrue(analytics.getRequests().get(0).contains("DECRYPT_FAILED"));
    }

    @Test
    public void sharedCopySurvivesTheFirstClose() throws Exception {
        manager.getPermissionMode(owner, openPlain());
        ParcelableString first = new ParcelableString();
        openEncrypted(first);
        ParcelFileDescriptor second = openEncrypted(new ParcelableString());
        assertEquals(0, manager.getPermissionMode(owner, new NameKey(first.getText())));
        assertEquals("hello", read(second));
        manager.release(owner);
        assertEquals(-1, manager.getPermissionMode(owner, new NameKey(first.getText())));
    }
}
