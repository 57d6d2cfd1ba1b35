package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kitserver.KitServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash kits' start, crash capture to disk, logged data, settings, text handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashKitsTest {
    static KitServer server;
    Application app;

    static FileChannel portLock;

    /**
     * Starts the stand-in on the endpoint resource's port. Test runs of other worktrees share the
     * machine, so a file lock in the machine's temp folder (not the build's java.io.tmpdir) lets
     * one run at a time hold the port.
     */
    static KitServer startKitServer() throws Exception {
        String machineTmp = System.getenv("TMPDIR") != null ? System.getenv("TMPDIR") : "/tmp";
        portLock = FileChannel.open(new File(machineTmp, "kitserver-18787.lock").toPath(),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        portLock.lock();
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                return new KitServer(18787).start();
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }

    static void stopKitServer(KitServer server) throws Exception {
        if (server != null) {
            server.stop();
        }
        portLock.close();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = startKitServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        stopKitServer(server);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AgentInitializer.reset();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static List<File> reports(CrashReporter core) {
        List<File> found = new ArrayList<File>();
        File[] files = core.getCrashMarkerDir().listFiles(new ClsFileFilter());
        if (files != null) {
            for (File file : files) {
                found.add(file);
            }
        }
        return found;
    }

    static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    CrashReporter startKits() throws Exception {
        AgentInitializer.initialize(app, new CrashlyticsKit());
        final CrashReporter core = CrashReporter.getInstance();
        await("settings", new Check() {
            public boolean ok() {
                return Filters.getInstance().getCurrent() != null;
            }
        });
        return core;
    }

    @Test
    public void kitsStartOnceAndRunTheirBackgroundWork() throws Exception {
        int fetches = server.received("/settings").size();
        CrashlyticsKit kit = new CrashlyticsKit();
        AgentInitializer.initialize(app, kit);
        AgentInitializer.initialize(app, new CrashlyticsKit());
        assertSame(kit, CrashlyticsKit.getInstance());
        assertSame(kit.core, CrashReporter.getInstance());
        assertSame(kit.core.getExceptionHandler(), Thread.getDefaultUncaughtExceptionHandler());
        await("settings fetch with the API key", new Check() {
            public boolean ok() {
                return Filters.getInstance().getCurrent() != null;
            }
        });
        List<KitServer.Received> got = server.received("/settings");
        assertTrue(got.size() > fetches);
        assertEquals("4b1d9e0c7a3f4e21", got.get(got.size() - 1).headers.get("x-agent-api-key"));
    }

    @Test
    public void noBackgroundWorkAfterAFailedStart() throws Exception {
        final AtomicBoolean computed = new AtomicBoolean();
        Kit failing = new Kit() {
            @Override
            protected boolean initialize() {
                return false;
            }

            @Override
            protected Object computeResult() {
                computed.set(true);
                return null;
            }

            @Override
            public String getVersion() {
                return "1";
            }

            @Override
            public String getIdentifier() {
                return "failing";
            }
        };
        CrashReporter disabled = new CrashReporter.Builder().setDisabled(true).build();
        AgentInitializer.initialize(app, failing, disabled);
        Thread.sleep(300);
        assertFalse(computed.get());
        assertNull(disabled.getExceptionHandler());
    }

    @Test
    public void fatalCrashIsWrittenThenThePreviousHandlerRuns() throws Exception {
        final AtomicInteger previousCalls = new AtomicInteger();
        final AtomicBoolean handlingDuringCrash = new AtomicBoolean();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handlingDuringCrash.set(CrashReporter.getInstance().getExceptionHandler().isConnected());
                previousCalls.incrementAndGet();
            }
        });
        final int sent = server.received("/reports").size();
        CrashReporter core = startKits();
        assertFalse(core.getExceptionHandler().isConnected());
        core.testCrash();
        await("the previous handler", new Check() {
            public boolean ok() {
                return previousCalls.get() == 1;
            }
        });
        assertTrue(handlingDuringCrash.get());
        assertFalse(core.getExceptionHandler().isConnected());
        assertTrue(reportText(core, sent).contains("This is a test crash"));
    }

    /** The one report, on disk or, when the background uploader was quicker, as the stand-in got it. */
    static boolean reported(CrashReporter core, int sent) {
        return reports(core).size() == 1 || server.received("/reports").size() > sent;
    }

    static String reportText(CrashReporter core, int sent) throws Exception {
        List<File> files = reports(core);
        if (!files.isEmpty()) {
            assertEquals(1, files.size());
            return text(files.get(0));
        }
        StringBuilder got = new StringBuilder();
        List<KitServer.Received> all = server.received("/reports");
        for (KitServer.Received received : all.subList(sent, all.size())) {
            for (byte[] part : received.parts.values()) {
                got.append(new String(part, StandardCharsets.ISO_8859_1));
            }
        }
        return got.toString();
    }

    @Test
    public void loggedDataGoesIntoTheNextReport() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
            }
        });
        final int sent = server.received("/reports").size();
        CrashReporter core = startKits();
        CrashlyticsKit.log("line before the crash");
        CrashlyticsKit.setCustomKey("  color ", "blue");
        CrashlyticsKit.logInfo("user-42");
        CrashlyticsKit.logException(new IllegalStateException("handled problem"));
        core.getExceptionHandler().flush();
        core.testCrash();
        await("the report", new Check() {
            public boolean ok() {
                return reported(CrashReporter.getInstance(), sent);
            }
        });
        String report = reportText(core, sent);
        assertTrue(report.contains("handled problem"));
        assertTrue(report.contains("line before the crash"));
        assertTrue(report.contains("color"));
        assertTrue(report.contains("blue"));
        assertTrue(report.contains("user-42"));
    }

    @Test
    public void customKeysAreCappedTrimmedAndCut() throws Exception {
        CrashReporter core = startKits();
        StringBuilder longValue = new StringBuilder();
        for (int i = 0; i < 1500; i++) {
            longValue.append('x');
        }
        for (int i = 0; i < 70; i++) {
            CrashlyticsKit.setCustomKey("key" + i, i);
        }
        assertEquals(64, core.getCustomKeys().size());
        assertNull(core.getCustomKeys().get("key64"));
        CrashlyticsKit.setCustomKey(" key1 ", longValue.toString());
        assertEquals(64, core.getCustomKeys().size());
        assertEquals(1024, core.getCustomKeys().get("key1").length());
    }

    @Test
    public void startAfterACrashTellsTheListenerOnce() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
            }
        });
        final int sent = server.received("/reports").size();
        CrashReporter core = startKits();
        core.testCrash();
        await("the report", new Check() {
            public boolean ok() {
                return reported(CrashReporter.getInstance(), sent);
            }
        });
        final AtomicInteger notices = new AtomicInteger();
        CrashListener listener = new CrashListener() {
            @Override
            public void execute() {
                notices.incrementAndGet();
            }
        };
        AgentInitializer.reset();
        AgentInitializer.initialize(app, new CrashlyticsKit.Builder().setCore(new CrashReporter.Builder().setListener(listener).build()).build());
        assertEquals(1, notices.get());
        AgentInitializer.reset();
        AgentInitializer.initialize(app, new CrashlyticsKit.Builder().setCore(new CrashReporter.Builder().setListener(listener).build()).build());
        assertEquals(1, notices.get());
    }

    @Test
    public void unfinishedStartSendsBlockingAndGivesFalse() throws Exception {
        CrashReporter core = startKits();
        core.getController().getExecutor().submit(new Runnable() {
            public void run() {
            }
        }).get();
        core.getExceptionHandler().flush();
        assertTrue(core.initialize(app));
        core.initMarker.createFile();
        assertFalse(core.initialize(app));
        core.getExceptionHandler().flush();
        assertFalse(core.initMarker.exists2());
    }

    @Test
    public void settingsAreCachedAndNotFetchedAgainWhileFresh() throws Exception {
        startKits();
        AppSettingsData settings = Filters.getInstance().getSettingsData();
        assertEquals(server.getBase() + "/reports", settings.reportSettings.reportLimit);
        assertNotNull(new JsonFileStore(CrashReporter.getInstance()).readJson());
        int fetches = server.received("/settings").size();
        AgentInitializer.reset();
        startKits();
        Thread.sleep(300);
        assertEquals(fetches, server.received("/settings").size());
    }

    @Test
    public void appErrorHandlerReportsThenPassesToTheKits() throws Exception {
        AppCrashHandler.start(app);
        final CrashReporter core = CrashReporter.getInstance();
        final int sent = server.received("/reports").size();
        assertSame(core.getExceptionHandler(), CrashHandler.getInstance().getDefaultHandler());
        Thread failing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("screen failed");
            }
        });
        failing.start();
        failing.join(10000);
        await("the report", new Check() {
            public boolean ok() {
                return reported(core, sent);
            }
        });
        String report = reportText(core, sent);
        assertTrue(report.contains("screen failed"));
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void wrappedAppsCrashReportIsLoggedWithTheDeviceId() throws Exception {
        CrashReporter core = startKits();
        ServiceLocator.getInstance().getConfigStore().putPersistent(AgentSettingKeys.DEVICE_UDID, "device-7");
        android.content.Intent report = new android.content.Intent(
                com.norritro.agent.android.crashreport.CrashReportReceiver.action())
                .setClass(app, com.norritro.agent.android.crashreport.CrashReportReceiver.class);
        new com.norritro.agent.android.crashreport.CrashReportReceiver().onReceive(app, report);
        assertTrue(core.getCustomKeys().containsValue("device-7"));
        // another action is ignored
        ServiceLocator.getInstance().getConfigStore().putPersistent(AgentSettingKeys.DEVICE_UDID, "device-8");
        new com.norritro.agent.android.crashreport.CrashReportReceiver().onReceive(app, report.setAction("other"));
        assertFalse(core.getCustomKeys().containsValue("device-8"));
    }

    /** Installs the app's text crash handler with a sender that keeps each report's text. */
    private List<String> textReports() {
        final List<String> titles = new ArrayList<String>();
        ErrorReporter2 reporter = new ErrorReporter2(app);
        reporter.addSender(new Reporter() {
            @Override
            public boolean report(CrashReport2 report) {
                titles.add(report.toString());
                return true;
            }

            @Override
            public String getName() {
                return "test";
            }
        });
        CrashHandler.setInstance(new AppCrashHandler(reporter));
        return titles;
    }

    @Test
    public void textHandlerRethrowsWhenNotTerminating() {
        List<String> titles = textReports();
        IllegalArgumentException error = new IllegalArgumentException("bad input");
        try {
            CrashHandler.reportExceptionWithFlag("the title", error, false);
            fail("no rethrow");
        } catch (RuntimeException e) {
            assertSame(error, e.getCause());
        }
        assertEquals(1, titles.size());
        assertTrue(titles.get(0).contains("the title"));
        assertTrue(titles.get(0).contains("bad input"));
    }

    @Test
    public void aReportAfterTheLogRingFillsCarriesItsLines() {
        List<String> titles = textReports();
        for (int i = 0; i <= 200; i++) {
            CrashHandler.recordLog("log line " + i);
        }
        CrashHandler.reportThrowableFull(new IllegalStateException("late"), false, true);
        assertTrue(titles.get(0).contains("log line 200"));
        assertFalse(titles.get(0).contains("log line 0"));
    }
}
