package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The per-app policy queue from the app's start, against the policy server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PackageInstallManagerTest {
    private static final String APP = "com.example.wrapped";
    private static final String OTHER = "com.example.other";

    private final BlockingQueue<ActionEvent> events = new LinkedBlockingQueue<>();
    private Context context;
    private PolicyServer server;
    private UrlQueue queue;
    private AppControllerServiceTest.Client wrappedApp;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new PolicyServer();
        PrefsStore.setSetting(AgentSettingKeys.POLICY_SERVER, server.getUrl());
        PrefsStore.setSetting(AgentSettingKeys.POLICY_PATH, "policies/");
        // the wrapped apps register, as from their own processes; that keeps them in the secured-apps list
        wrappedApp = AppControllerServiceTest.registerWrappedApp(APP, "sig");
        AppControllerServiceTest.registerWrappedApp(OTHER, "sig2");
        for (String app : new String[]{APP, OTHER}) {
            server.put("policies/" + app, "<policies><policy label=\"sig\">package=" + app
                    + ";policy=allow;timestamp=1;status=0</policy></policies>");
        }
        queue = PackageInstallManager.getInstance();
        queue.addListener(events::add);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActionEvent nextEvent() throws InterruptedException {
        ActionEvent event = events.poll(10, TimeUnit.SECONDS);
        if (event == null) {
            fail("no policy arrived");
        }
        return event;
    }

    @Test
    public void queuedPackageGetsItsPolicyStored() throws Exception {
        queue.markDone(new JsonEntry(APP, "sig", Constants.getDefaultSource()));
        ActionEvent event = nextEvent();
        assertEquals(APP, event.getTarget().getName());
        assertEquals("allow", event.getPolicy().getTarget().getValue());
        assertTrue(server.getRequests().get(0).contains("package=" + APP));
        assertEquals(APP, queue.find(new JsonEntry(APP, "sig", 0)).getTarget().getName());
        // a find also queues the package again: its policy is stored again before the removal
        assertEquals(APP, nextEvent().getTarget().getName());
        assertEquals(1, queue.getAll().length);

        queue.remove(new JsonEntry(APP, "sig", 0));
        assertEquals(0, queue.getAll().length);
        try {
            queue.find(new JsonEntry(APP, "sig", 0));
            fail();
        } catch (UrlQueue.UrlQueueException expected) {
            // nothing stored any more
        }
    }

    @Test
    public void packageWithoutPolicyStoresNothing() throws Exception {
        queue.markDone(new JsonEntry("com.example.unknown", "sig", 0));
        queue.markDone(new JsonEntry(APP, "sig", 0));
        // The queue runs in order: the unknown package's error came before this policy.
        assertEquals(APP, nextEvent().getTarget().getName());
        assertEquals(1, queue.getAll().length);
    }

    @Test
    public void reloadSkipsPackagesWithALiveSession() throws Exception {
        // The app's process died; the other's session stays live, and its stored entry carries its session key.
        wrappedApp.alive = false;
        queue.reload();
        assertEquals(APP, nextEvent().getTarget().getName());
        assertEquals(1, server.getRequests().size());
    }

    @Test
    public void changedPackageLosesItsPolicy() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.signatures = new Signature[]{new Signature("0102")};
        shadowOf(context.getPackageManager()).installPackage(info);
        queue.markDone(new JsonEntry(APP, "sig", 0));
        nextEvent();
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:" + APP)));
        ShadowLooper.idleMainLooper();
        assertEquals(0, queue.getAll().length);
    }
}
