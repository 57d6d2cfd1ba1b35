package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The integrity monitor from the app's start: checks, listeners, policy and zip scan. */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> heard = new ArrayList<>();

    private final StatusListener2 listener = new StatusListener2() {
        @Override
        public void onResult(boolean found, String category, String detail) {
            heard.add(found + " " + category);
        }

        @Override
        public void onStateChanged(boolean enforced) {
            heard.add("enforced " + enforced);
        }
    };

    private LicenseChecker startedMonitor() {
        LicenseChecker monitor = LicenseChecker.getInstance();
        monitor.detach(listener);
        return monitor;
    }

    private static DevicePolicy policy(com.norritro.agent.Rule... rules) {
        DevicePolicy policy = new DevicePolicy("policy.xml");
        for (com.norritro.agent.Rule rule : rules) {
            if (rule instanceof RootAndTamperPolicy) {
                policy.setIntegrity((RootAndTamperPolicy) rule);
            } else {
                policy.setDocEncryption((FileSettings) rule);
            }
        }
        return policy;
    }

    @Test
    public void checkNowReportsTheMissingPlatformPackage() {
        LicenseChecker monitor = startedMonitor();
        // Robolectric's package manager has no platform package android, whose signature the
        // signature check looks up: the check finds that first.
        assertTrue(monitor.isRunning());
        assertEquals(2, heard.size());
        assertTrue(heard.get(0).startsWith("true ") && heard.get(0).length() > 5);
        assertEquals("enforced false", heard.get(1));
        assertTrue(monitor.isReady());
        // Without an enforced policy the pause check answers false.
        assertFalse(monitor.isCancelled());
        assertFalse(ServiceLocator.getInstance().getConfigStore().isLocked());
    }

    @Test
    public void enforcedPolicyWithLockLocksTheAgent() {
        LicenseChecker monitor = startedMonitor();
        PolicyBus.dispatch(policy(new RootAndTamperPolicy(true, false, true)));
        assertTrue(monitor.isRunning());
        assertEquals("enforced true", heard.get(heard.size() - 1));
        assertTrue(monitor.isCancelled());
        assertTrue(ServiceLocator.getInstance().getConfigStore().isLocked());

        // A policy without integrity resets the monitor: nothing enforced any more.
        PolicyBus.dispatch(policy(new FileSettings("certificate", "guid", 60)));
        assertFalse(monitor.isCancelled());
    }

    @Test
    public void unenforcedPolicyOnlyNotifies() {
        LicenseChecker monitor = startedMonitor();
        PolicyBus.dispatch(policy(new RootAndTamperPolicy(false, false, false)));
        assertTrue(monitor.isRunning());
        assertEquals("enforced false", heard.get(heard.size() - 1));
        assertFalse(ServiceLocator.getInstance().getConfigStore().isLocked());
    }

    @Test
    public void scanReportsSuspiciousArchive() throws Exception {
        LicenseChecker monitor = startedMonitor();
        File apk = folder.newFile("app.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("a.dex"));
            out.putNextEntry(new ZipEntry("b.dex"));
        }
        assertFalse(monitor.accepts(apk.getPath()));
        assertTrue(heard.isEmpty());
        byte[] bytes = java.nio.file.Files.readAllBytes(apk.toPath());
        java.nio.file.Files.write(apk.toPath(), new String(bytes, "ISO-8859-1").replace("b.dex", "a.dex").getBytes("ISO-8859-1"));
        assertTrue(monitor.accepts(apk.getPath()));
        assertTrue(heard.get(0).startsWith("true "));
    }

    @Test
    public void policyFromThePolicyServerReachesTheMonitor() throws Exception {
        LicenseChecker monitor = startedMonitor();
        Context context = RuntimeEnvironment.getApplication();
        PolicyServer server = new PolicyServer();
        try {
            server.put("device/policy.xml", "<devicePolicy><integrity><restrictAppsOnRooted>true</restrictAppsOnRooted>"
                    + "<tamperDetection>true</tamperDetection></integrity></devicePolicy>");
            PrefsStore.setSetting(AgentSettingKeys.POLICY_SERVER, server.getUrl());
            PrefsStore.setSetting(AgentSettingKeys.POLICY_FILE, "device/policy.xml");
            DevicePolicy policy = PolicyBus.fetch(context);
            assertNotNull(policy.getIntegrity());
            assertTrue(monitor.isRunning());
            assertEquals("enforced true", heard.get(heard.size() - 1));
            // Enforced without the lock: the agent stays unlocked.
            assertFalse(ServiceLocator.getInstance().getConfigStore().isLocked());
            assertTrue(new File(context.getFilesDir(), "devicepolicy.xml").exists());
        } finally {
            server.stop();
        }
    }
}
