package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Keys for trusted apps: the client asks the management app's provider (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ManagementClientTest {
    private Context context;
    private ManagementAppProvider provider;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        provider = Robolectric.setupContentProvider(ManagementAppProvider.class, ManagementAppProvider.authority());
        // The system names the caller: here the agent itself, whose package the provider trusts.
        shadowOf(provider).setCallingPackage(context.getPackageName());
        for (KeyProvider.KeyKind kind : KeyProvider.KeyKind.values()) {
            ManagementAppProvider.putKey(kind, null);
        }
    }

    private static byte[] filled(int length, int value) {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    @Test
    public void trustedAppGetsEachKeyDecrypted() throws Exception {
        ManagementAppProvider.putKey(KeyProvider.KeyKind.KEY, filled(20, 1));
        ManagementAppProvider.putKey(KeyProvider.KeyKind.TOKEN, filled(64, 2));
        ManagementAppProvider.putKey(KeyProvider.KeyKind.SIGNATURE, filled(5, 3));
        Set<String> got = new HashSet<>();
        IpcHandle handle = ManagementClient.createHandle();
        got.add(Arrays.toString(ManagementClient.fetchRkey(context, handle)));
        assertEquals(200, handle.getStatus());
        got.add(Arrays.toString(ManagementClient.fetchVpnCert(context, handle)));
        got.add(Arrays.toString(ManagementClient.fetchNonce(context, handle)));
        assertEquals(new HashSet<>(Arrays.asList(Arrays.toString(filled(20, 1)), Arrays.toString(filled(64, 2)),
                Arrays.toString(filled(5, 3)))), got);
    }

    @Test
    public void missingKeyBadNonceAndUnknownMethod() throws Exception {
        IpcHandle handle = ManagementClient.createHandle();
        assertNull(ManagementClient.fetchRkey(context, handle));
        assertEquals(503, handle.getStatus());

        IpcHandle shortNonce = new IpcHandle(new byte[15], Process.myUid(), Process.myPid());
        assertNull(ManagementClient.fetchRkey(context, shortNonce));
        assertEquals(400, shortNonce.getStatus());

        Bundle answer = context.getContentResolver().call(ManagementClient.providerUri(), "unknown", null, new Bundle());
        assertEquals(404, answer.getInt(ManagementClient.KEY_STATUS));
    }

    @Test
    public void untrustedCallerGetsAnEmptyAnswer() throws Exception {
        ManagementAppProvider.putKey(KeyProvider.KeyKind.KEY, filled(20, 1));
        shadowOf(provider).setCallingPackage("com.example.untrusted");
        IpcHandle handle = ManagementClient.createHandle();
        assertNull(ManagementClient.fetchRkey(context, handle));
        assertEquals(-1, handle.getStatus());
    }
}
