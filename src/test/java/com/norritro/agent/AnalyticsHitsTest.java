package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norritro.agent.android.R;
import com.norritro.agent.android.StartApp;
import com.norritro.agent.android.ui.V2PrefsActivity;
import com.norritro.agent.android.ui.V2WelcomeCompatibilityActivity;
import com.norritro.android.agent.BlueboxAgentApplication;

import hitcollector.HitCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHitsTest {
    private Context context;
    private HitCollector collector;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Singletons.reset(PrefsStore.class, AsyncLogThread.class, ConfigRefresher.class);
        PrefsStore.init(context);
        collector = new HitCollector();
        PrefsStore.setSetting(AgentSettingKeys.ANALYTICS_URL, collector.getUrl());
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    private String installId() throws Exception {
        InstallIdStore store = InstallIdStore.getInstance();
        TagContainerTest.waitFor(() -> store.ready);
        return store.installId;
    }

    /** The worker waits 5 s after it starts; dispatch is queued behind the hits. */
    private void dispatchAndWaitFor(int hits) throws Exception {
        AnalyticsManager.getInstance(context).dispatch();
        long end = System.currentTimeMillis() + 20000;
        while (collector.getHits().size() < hits) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void anAppEventReachesTheCollectorWithItsTextsTheIdsAndTheAppVersion() throws Exception {
        ((BlueboxAgentApplication) context).showNotification(R.string.ganalytics_category_navigation,
                R.string.ganalytics_event_navigation_drawer_item_press, "step-1");
        dispatchAndWaitFor(1);
        String body = collector.getHits().get(0).body;
        assertTrue(body, body.contains(UrlParams.encode("Navigation")) && body.contains(UrlParams.encode("Drawer Item Press"))
                && body.contains("step-1"));
        assertTrue(body, body.contains(installId()));
        // the tracking id of the app's analytics config, and the version under the app-version key
        assertTrue(body, body.contains(UrlParams.encode(context.getString(R.string.analytics_tracking_id))));
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertTrue(body, body.contains(UrlParams.encode(AgentWorker.appInfoKeys()[1].substring(1)) + "=" + UrlParams.encode(version)));
    }

    @Test
    public void screenViewsNameTheActivityAndANewSessionCarriesTheResetValue() throws Exception {
        // from the launcher with the shipped config: the welcome screen, then the settings screen its logo opens
        StartApp.installPlayServices(context);
        ActivityController<V2WelcomeCompatibilityActivity> first = Robolectric.buildActivity(V2WelcomeCompatibilityActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        first.get().findViewById(R.id.welcome_logo).performClick();
        ActivityController<V2PrefsActivity> second = Robolectric.buildActivity(V2PrefsActivity.class,
                shadowOf(first.get()).getNextStartedActivity()).setup();
        AnalyticsManager.getInstance(context).getEventAgent().setSessionTimeout(1);
        first.pause().stop();
        second.pause().stop();
        Thread.sleep(2500);
        Robolectric.buildActivity(Activity.class).setup();
        dispatchAndWaitFor(3);
        EventBuilders.BaseBuilder<?> builder = new EventBuilders.BaseBuilder<>();
        builder.reset();
        Map.Entry<String, String> reset = builder.getParams().entrySet().iterator().next();
        String sessionStart = UrlParams.encode(reset.getKey().substring(1)) + "=" + UrlParams.encode(reset.getValue());
        assertTrue(collector.getHits().get(0).body.contains(UrlParams.encode(V2WelcomeCompatibilityActivity.class.getName())));
        assertTrue(collector.getHits().get(1).body.contains(UrlParams.encode(V2PrefsActivity.class.getName())));
        assertFalse(collector.getHits().get(1).body.contains(sessionStart));
        assertTrue(collector.getHits().get(2).body.contains(sessionStart));
    }

    @Test
    public void pastSixtyQuickEventsTheThrottleDropsThemButValueHitsPass() {
        List<Map<String, String>> sent = new ArrayList<>();
        EventAgent agent = new EventAgent(null, new PayloadSender() {
            @Override
            void send(Map<String, String> eventValues) {
                sent.add(eventValues);
            }
        });
        for (int i = 0; i < 61; i++) {
            agent.sendEvent(new EventBuilders.DeviceBuilder("c", "a").getParams());
        }
        assertEquals(60, sent.size());
        agent.sendEvent(new EventBuilders.ValueBuilder().getParams());
        agent.sendEvent(new EventBuilders.AuxBuilder().getParams());
        assertEquals(62, sent.size());
    }

    @Test
    public void aSampleRateOfZeroSkipsTheHit() {
        List<Map<String, String>> sent = new ArrayList<>();
        EventAgent agent = new EventAgent(null, new PayloadSender() {
            @Override
            void send(Map<String, String> eventValues) {
                sent.add(eventValues);
            }
        });
        AgentWorker worker = AgentWorker.getInstance(context);
        agent.setDoubleValue(0);
        agent.sendEvent(new EventBuilders.DeviceBuilder("c", "a").getParams());
        agent.setDoubleValue(100);
        agent.sendEvent(new EventBuilders.DeviceBuilder("c", "a").getParams());
        assertTrue(worker.shouldSkip(sent.get(0)));
        assertFalse(worker.shouldSkip(sent.get(1)));
    }

    @Test
    public void aTagHitUrlIsFetchedOnceAndAnyAnswerDeletesIt() throws Exception {
        collector.setStatus("/bad", 500);
        AsyncLogThread.getInstance(context).log(collector.getUrl() + "?t=1");
        AsyncLogThread.getInstance(context).log(collector.getUrl().replace("/collect", "/bad"));
        TagContainerTest.waitFor(() -> collector.getHits().size() == 2);
        EventStore2 store = (EventStore2) ConfigRefresher.getInstance().getConfigProvider();
        TagContainerTest.waitFor(() -> store.countRecords() == 0);
        assertEquals("/collect?t=1", collector.getHits().get(0).uri);
    }

    @Test
    public void aTagHitThatCannotBeSentIsKeptForFourHours() throws Exception {
        HitCollector closed = new HitCollector();
        closed.stop();
        AsyncLogThread.getInstance(context).log(closed.getUrl());
        TagContainerTest.waitFor(() -> ConfigRefresher.getInstance().getConfigProvider() != null);
        EventStore2 store = (EventStore2) ConfigRefresher.getInstance().getConfigProvider();
        TagContainerTest.waitFor(() -> store.countRecords() == 1 && store.getPendingRecords(1).get(0).getLimit() != 0);
        Sample kept = store.getPendingRecords(1).get(0);
        store.new UploadCallback().onStale(new Sample(kept.getStart(), 0, System.currentTimeMillis() - 3 * 3600 * 1000L));
        assertEquals(1, store.countRecords());
        store.new UploadCallback().onStale(new Sample(kept.getStart(), 0, System.currentTimeMillis() - 5 * 3600 * 1000L));
        assertEquals(0, store.countRecords());
    }

    @Test
    public void theHitStoreKeepsAtMost2000Rows() {
        EventDatabase database = new EventDatabase(empty -> { }, context, "trim.db", 2000);
        for (int i = 1; i <= 2001; i++) {
            database.sendHit(new HashMap<>(Collections.singletonMap("n", Integer.toString(i))), i, "http:", null);
        }
        assertEquals(2000, database.countEvents());
        assertEquals("2", database.loadEventIds(1).get(0));
    }

    @Test
    public void aBatchSends40HitsAndItsFollowUpDispatchTheRest() throws Exception {
        AnalyticsManager.getInstance(context);
        EventDatabase database = new EventDatabase(empty -> { }, context);
        for (int i = 1; i <= 41; i++) {
            database.sendHit(new HashMap<>(Collections.singletonMap("n", Integer.toString(i))), i, "http:", null);
        }
        database.close();
        assertEquals(40, collector.getHits().size());
        long end = System.currentTimeMillis() + 20000;
        while (collector.getHits().size() < 41 || database.countEvents() > 0) {
            assertTrue("no follow-up dispatch", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        assertEquals(41, collector.getHits().size());
    }

    @Test
    public void theInstallIdIsKeptInAPrivateFileAndAnOversizedFileIsReplaced() throws Exception {
        InstallIdStore.initialize(context);
        String id = installId();
        assertTrue(id.matches("[0-9a-f-]{36}"));
        File idFile = null;
        for (File file : context.getFilesDir().listFiles()) {
            if (new String(Files.readAllBytes(file.toPath())).equals(id)) {
                idFile = file;
            }
        }
        Singletons.reset(InstallIdStore.class);
        InstallIdStore.initialize(context);
        assertEquals(id, installId());

        try (FileOutputStream out = new FileOutputStream(idFile)) {
            out.write(new byte[200]);
        }
        Singletons.reset(InstallIdStore.class);
        InstallIdStore.initialize(context);
        String replaced = installId();
        assertNotEquals(id, replaced);
        assertEquals(replaced, new String(Files.readAllBytes(idFile.toPath())));
    }

    @Test
    public void theStoreReferrerBroadcastIsStoredAndReadOnceIntoTheNextHit() throws Exception {
        ComponentName receiver = new ComponentName(context, EventReceiver2.class);
        String action = shadowOf(context.getPackageManager()).getIntentFiltersForReceiver(receiver).get(0).getAction(0);
        Intent broadcast = new Intent(action) {
            @Override
            public String getStringExtra(String name) {
                return "a=1&b=2";
            }
        };
        new EventReceiver2().onReceive(context, broadcast);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MessageService.class, started).create().get().onHandleIntent(started);

        ReferrerStore.setCachedReferrer(null);
        assertEquals("1", ReferrerStore.readParam(context, "a"));
        assertEquals("a=1&b=2", AgentWorker.readCachedPayload(context));
        assertNull(AgentWorker.readCachedPayload(context));
    }
}
