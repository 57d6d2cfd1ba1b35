package com.norritro.agent;

import static com.norritro.agent.CrashKitsTest.await;
import static com.norritro.agent.CrashKitsTest.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import java.nio.charset.StandardCharsets;

import kitserver.KitServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Report upload with retry and consent, analytics event files and upload, update check.
 * Each test starts the kits itself, as the app's start does, after setting the server's answers; a
 * plain Application leaves no kits of its own start listening beside them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashUploadTest {
    static KitServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CrashKitsTest.startKitServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        CrashKitsTest.stopKitServer(server);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AgentInitializer.reset();
        server.setSetting("prompt_enabled", false);
        server.setSetting("collect_reports", true);
        server.setSetting("cache_duration", 3600);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
            }
        });
    }

    /** Lets this test's report pass (1 s after the start) end before the next test's files exist. */
    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        Thread.sleep(1500);
    }

    /**
     * A run that crashes while the settings keep reports back; the settings then let them go, so
     * the next start sends them.
     */
    CrashReporter crashInAnEarlierRun() throws Exception {
        server.setSetting("collect_reports", false);
        server.setSetting("cache_duration", 0);
        AgentInitializer.initialize(app, new CrashlyticsKit());
        final CrashReporter core = CrashReporter.getInstance();
        await("settings", new CrashKitsTest.Check() {
            public boolean ok() {
                return Filters.getInstance().getCurrent() != null;
            }
        });
        core.getController().getExecutor().submit(new Runnable() {
            public void run() {
            }
        }).get();
        core.getExceptionHandler().flush();
        core.testCrash();
        await("the report file", new CrashKitsTest.Check() {
            public boolean ok() {
                return reports(core).size() == 1;
            }
        });
        server.setSetting("collect_reports", true);
        return core;
    }

    CrashReporter restart() {
        AgentInitializer.reset();
        AgentInitializer.initialize(app, new CrashlyticsKit());
        return CrashReporter.getInstance();
    }

    @Test
    public void reportIsPostedAndDeleted() throws Exception {
        int before = server.received("/reports").size();
        crashInAnEarlierRun();
        final CrashReporter core = restart();
        await("the upload", new CrashKitsTest.Check() {
            public boolean ok() {
                return reports(core).isEmpty();
            }
        });
        assertEquals(before + 1, server.received("/reports").size());
        KitServer.Received got = server.received("/reports").get(before);
        assertTrue(new String(got.parts.get("report"), StandardCharsets.ISO_8859_1).contains("This is a test crash"));
        assertEquals("4b1d9e0c7a3f4e21", got.headers.get("x-agent-api-key"));
    }

    @Test
    public void refusedReportStaysForTheNextPass() throws Exception {
        final int before = server.received("/reports").size();
        crashInAnEarlierRun();
        server.refuse("/reports", 1);
        final CrashReporter core = restart();
        await("the refused try", new CrashKitsTest.Check() {
            public boolean ok() {
                return server.received("/reports").size() == before + 1;
            }
        });
        assertEquals(1, reports(core).size());
        long end = System.currentTimeMillis() + 20000;
        while (!reports(core).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(reports(core).isEmpty());
        assertEquals(before + 2, server.received("/reports").size());
    }

    @Test
    public void noUploadWhileACrashIsHandled() throws Exception {
        crashInAnEarlierRun();
        server.setSetting("collect_reports", false);
        final boolean[] handling = new boolean[1];
        Thread.setDefaultUncaughtExceptionHandler(null);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                CrashReporter current = CrashReporter.getInstance();
                // another thread's late failure may come through here too: the test crash's answer stays
                handling[0] |= current.getExceptionHandler().isConnected();
                Thread sender = new Thread(new ReportSender2(current.createReportSender(Filters.getInstance().getCurrent())).new SendTask(0));
                sender.start();
                try {
                    sender.join(5000);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        AgentInitializer.reset();
        AgentInitializer.initialize(app, new CrashlyticsKit());
        final CrashReporter second = CrashReporter.getInstance();
        await("the kit's crash handler", new CrashKitsTest.Check() {
            public boolean ok() {
                return second.getExceptionHandler() != null
                        && Thread.getDefaultUncaughtExceptionHandler() == second.getExceptionHandler();
            }
        });
        second.testCrash();
        await("the second report", new CrashKitsTest.Check() {
            public boolean ok() {
                return reports(second).size() == 2;
            }
        });
        assertTrue(handling[0]);
        Thread.sleep(300);
        assertEquals(2, reports(second).size());
    }

    /** The next start from an activity in front, as the launcher screen starts the kits. */
    CrashReporter restartFromAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgentInitializer.reset();
        AgentInitializer.initialize(activity, new CrashlyticsKit());
        return CrashReporter.getInstance();
    }

    /** Waits for the prompt on the main thread and presses one of its buttons. */
    void answerPrompt(int button) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        AlertDialog dialog = null;
        while (dialog == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            Thread.sleep(50);
        }
        if (dialog == null) {
            fail("no prompt");
        }
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void alwaysSendAnswerStoresTheOptInAndSends() throws Exception {
        crashInAnEarlierRun();
        server.setSetting("prompt_enabled", true);
        final CrashReporter core = restartFromAnActivity();
        assertFalse(core.getOptIn());
        answerPrompt(DialogInterface.BUTTON_POSITIVE);
        await("the upload", new CrashKitsTest.Check() {
            public boolean ok() {
                return reports(core).isEmpty();
            }
        });
        assertTrue(core.getOptIn());
    }

    @Test
    public void declinedPromptDeletesReportsUnsent() throws Exception {
        int before = server.received("/reports").size();
        crashInAnEarlierRun();
        server.setSetting("prompt_enabled", true);
        final CrashReporter core = restartFromAnActivity();
        answerPrompt(DialogInterface.BUTTON_NEGATIVE);
        await("the deletion", new CrashKitsTest.Check() {
            public boolean ok() {
                return reports(core).isEmpty();
            }
        });
        assertEquals(before, server.received("/reports").size());
        assertFalse(core.getOptIn());
    }

    @Test
    public void emptyBuildIdFailsTheStartWhenRequired() {
        new ApiKeyGuard("", false).checkAndFail("1", "pkg");
        try {
            new ApiKeyGuard("", true).checkAndFail("1", "pkg");
            fail("no AgentException");
        } catch (AgentException expected) {
        }
    }

    static String events() {
        StringBuilder all = new StringBuilder();
        for (KitServer.Received got : server.received("/events")) {
            for (byte[] part : got.parts.values()) {
                all.append(new String(part, StandardCharsets.UTF_8));
            }
        }
        return all.toString();
    }

    AnswersKit startAnalytics() throws Exception {
        AgentInitializer.initialize(app, new CrashlyticsKit());
        final AnswersKit answers = AnswersKit.getInstance();
        await("the event session", new CrashKitsTest.Check() {
            public boolean ok() {
                EventSink sink = answers.sessionController.filesManager.sink;
                return sink instanceof SessionController && ((SessionController) sink).uploader != null;
            }
        });
        return answers;
    }

    @Test
    public void eventsArePostedAfterTheAppGoesToTheBackground() throws Exception {
        AnswersKit answers = startAnalytics();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        answers.addListener(new Token("opened_report"));
        activity.pause().stop();
        await("the event upload", new CrashKitsTest.Check() {
            public boolean ok() {
                return events().contains("opened_report");
            }
        });
        assertTrue(events().contains("\"STOP\""));
        assertTrue(events().contains("\"type\":\"CUSTOM\""));
    }

    @Test
    public void refusedBatchWaitsForTheBackOff() throws Exception {
        AnswersKit answers = startAnalytics();
        answers.addListener(new Token("first_try"));
        server.refuse("/events", 1);
        final int before = server.received("/events").size();
        answers.sessionController.filesManager.flush();
        await("the refused batch", new CrashKitsTest.Check() {
            public boolean ok() {
                return server.received("/events").size() == before + 1;
            }
        });
        answers.sessionController.filesManager.flush();
        Thread.sleep(500);
        assertEquals(before + 1, server.received("/events").size());
    }

    @Test
    public void updateCheckAtMostOncePerInterval() throws Exception {
        AgentInitializer.initialize(app, new CrashlyticsKit());
        final BetaKit beta = AgentInitializer.getKit(BetaKit.class);
        await("the update checker", new CrashKitsTest.Check() {
            public boolean ok() {
                return beta.getChecker() != null;
            }
        });
        int before = server.received("/update").size();
        server.setLatestVersion(1, "1.1");
        Robolectric.buildActivity(Activity.class).setup();
        await("the update check", new CrashKitsTest.Check() {
            public boolean ok() {
                return server.received("/update").size() == before + 1;
            }
        });
        // the installed build (version code 0) is older than the server's
        await("the newer build", new CrashKitsTest.Check() {
            public boolean ok() {
                return org.robolectric.shadows.ShadowLog.getLogsForTag(BetaKit.TAG).stream()
                        .anyMatch(item -> item.msg.equals("Update available: 1.1"));
            }
        });
        Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(500);
        assertEquals(before + 1, server.received("/update").size());
    }
}
