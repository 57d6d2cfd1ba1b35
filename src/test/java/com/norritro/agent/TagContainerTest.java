package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.norritro.agent.ValueTypes.JsonValue;
import com.norritro.agent.android.R;

import containerserver.ContainerServer;
import hitcollector.HitCollector;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TagContainerTest {
    private Context context;
    private ContainerServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Singletons.reset(PrefsStore.class, ResourceManager.class, NetworkMonitor.class, AsyncLogThread.class, ConfigRefresher.class);
        PrefsStore.init(context);
        server = new ContainerServer();
        PrefsStore.setSetting(AgentSettingKeys.CONTAINER_URL, server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static byte[] resource(String spec) throws Exception {
        ByteCodec.ByteReader resource = new ByteCodec.ByteReader();
        resource.spec = spec;
        return resource.toByteArray();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loadFetchesFromServerSavesAndALaterLoadReadsTheCache() throws Exception {
        server.put("GTM-1", resource("{\"macros\": [{\"NAME\": \"x\", \"TYPE\": \"PARAM_KEY\", \"SOURCE_ARG\": 1}]}"));
        ContainerSource holder = ResourceManager.getInstance(context).load("GTM-1", 0).await();
        assertEquals(0, holder.getStatus().ͺ());
        assertEquals("GTM-1", holder.getContainer().getId());
        assertEquals(1, server.getRequests().size());
        waitFor(() -> new CachedResourceLoader(context, "GTM-1").getCacheFile().exists());

        List<String> seen = new ArrayList<>();
        holder.setContainerAvailableListener((source, id) -> seen.add(id));
        holder.notifyReady();
        waitFor(() -> seen.size() == 1);
        assertEquals(Arrays.asList("GTM-1"), seen);

        server.stop();
        ContainerSource cached = ResourceManager.getInstance(context).load("GTM-1", 0).await();
        assertEquals(0, cached.getStatus().ͺ());
        assertEquals("GTM-1", cached.getContainer().getId());
    }

    @Test
    public void withoutServerOrCacheTheRawResourceIsLoadedAndAMissingOneFails() {
        PrefsStore.setSetting(AgentSettingKeys.CONTAINER_URL, "");
        ContainerSource holder = ResourceManager.getInstance(context).refresh("GTM-raw", R.raw.tag_container).await();
        assertEquals(0, holder.getStatus().ͺ());
        assertEquals("GTM-raw", holder.getContainer().getName());

        ContainerSource missing = ResourceManager.getInstance(context).prefetch("GTM-none", 0).await();
        assertEquals(ContainerLoadRequest.STATUS_NOT_FOUND, missing.getStatus().ͺ());
        assertNull(missing.getContainer());
    }

    @Test
    public void anEventRunsItsRuleWhoseTagSendsItsUrlOnceToTheCollector() throws Exception {
        HitCollector collector = new HitCollector();
        try {
            server.put("GTM-2", resource("{\"macros\": ["
                    + "{\"NAME\": \"page\", \"TYPE\": \"PARAM_KEY\", \"SOURCE_ARG\": \"home\"},"
                    + "{\"NAME\": \"broken\", \"TYPE\": \"PARAM_KEY\"}],"
                    + "\"predicates\": [{\"TYPE\": \"REGEX_MATCH\", \"ARG0\": {\"macro\": \"event\"}, \"ARG1\": \"^open$\"}],"
                    + "\"tags\": [{\"TYPE\": \"PAGE_KEY\", \"TOKEN_ARG\": \"" + collector.getUrl() + "\","
                    + " \"PATH_ARG\": [{\"p\": {\"macro\": \"page\"}}, {\"q\": {\"macro\": \"broken\"}}],"
                    + " \"PARAM_ARG\": \"once-" + System.nanoTime() + "\"}],"
                    + "\"rules\": [{\"if\": [0], \"add\": [0]}]}"));
            ResourceManager manager = ResourceManager.getInstance(context);
            manager.load("GTM-2", 0).await();

            manager.getDispatcherStore().put(EventStore.eventKey, "close");
            manager.getDispatcherStore().put(EventStore.eventKey, "open");
            manager.getDispatcherStore().submit(EventStore.mapOf(EventStore.eventKey, "open"));
            waitFor(() -> collector.getHits().size() >= 1);
            Thread.sleep(300);
            assertEquals(1, collector.getHits().size());
            assertEquals("/collect?p=home&q=", collector.getHits().get(0).uri);
        } finally {
            collector.stop();
        }
    }

    static Map<String, Object> lasting(String key, Object value, String duration) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> cursor = map;
        for (int i = 0; i < EventStore.pathSegments.length - 1; i++) {
            Map<String, Object> next = new HashMap<>();
            cursor.put(EventStore.pathSegments[i], next);
            cursor = next;
        }
        cursor.put(EventStore.pathSegments[EventStore.pathSegments.length - 1], duration);
        map.put(key, value);
        return map;
    }

    @Test
    public void entriesWithADurationAreReplayedIntoTheNextStoreUntilTheyExpireOrAreCleared() throws Exception {
        EventStore first = new EventStore(new PersistentStorage(context));
        first.submit(lasting("visits", "3", "1h"));
        first.submit(lasting("flash", "x", "1"));
        first.submit(lasting("gone", "y", "1h"));
        first.clearKey("gone");
        Thread.sleep(10);

        EventStore second = new EventStore(new PersistentStorage(context));
        second.submit(new HashMap<String, Object>());
        assertEquals("3", second.get2("visits"));
        assertNull(second.get2("flash"));
        assertNull(second.get2("gone"));
    }

    @Test
    public void aPreviewLinkGivesTheNamedHolderItsValueAndResetsTheOthers() throws Exception {
        server.put("GTM-A", resource("{}"));
        server.put("GTM-B", resource("{}"));
        ResourceManager manager = ResourceManager.getInstance(context);
        ContainerHolder a = (ContainerHolder) manager.load("GTM-A", 0).await();
        ContainerHolder b = (ContainerHolder) manager.load("GTM-B", 0).await();

        open("agentpreview://GTM-B?mode=preview&value=old");
        assertEquals("old", b.getCallbackValue());
        Activity activity = open("agentpreview://GTM-A?mode=preview&value=v1");
        assertEquals("v1", a.getCallbackValue());
        assertNull(b.getCallbackValue());
        waitFor(() -> server.getRequests().contains("/container?id=GTM-A&preview=v1"));
        assertTrue(server.getRequests().contains("/container?id=GTM-B&preview=old"));
        assertStartsLaunchIntent(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUnknownLinkShowsTheDialog() {
        Activity activity = open("https://example.com/x");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertStartsLaunchIntent(activity);
    }

    private Activity open(String uri) {
        Activity activity = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void assertStartsLaunchIntent(Activity activity) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(launch == null ? null : launch.getComponent(), started == null ? null : started.getComponent());
    }

    private static Map<String, JsonValue> args(Object... pairs) {
        Map<String, JsonValue> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i].toString(), ValueUtils.toValue(pairs[i + 1]));
        }
        return map;
    }

    @Test
    public void regexExtractTakesTheGroupAndFallsBackToTheDefault() {
        RegexExtractFunction extract = new RegexExtractFunction();
        assertEquals("42", ValueUtils.valueToString(extract.evaluate(args(ArgumentKey.INPUT, "order-42", ArgumentKey.PATTERN, "order-(\\d+)"))));
        assertEquals("order-42", ValueUtils.valueToString(extract.evaluate(args(ArgumentKey.INPUT, "order-42", ArgumentKey.PATTERN, "order-(\\d+)", ArgumentKey.GROUP, 0L))));
        assertSame(ValueUtils.getDefaultValue(), extract.evaluate(args(ArgumentKey.INPUT, "order-42", ArgumentKey.PATTERN, "order-(\\d+)", ArgumentKey.GROUP, 2L)));
        assertSame(ValueUtils.getDefaultValue(), extract.evaluate(args(ArgumentKey.INPUT, "order-42", ArgumentKey.PATTERN, "order-(\\d+)", ArgumentKey.GROUP, "x")));
        assertSame(ValueUtils.getDefaultValue(), extract.evaluate(args(ArgumentKey.INPUT, "none", ArgumentKey.PATTERN, "order-(\\d+)")));
    }

    @Test
    public void lessThanIsStrictAndLessOrEqualIsNot() {
        assertFalse(ValueUtils.valueToBoolean(new LessThanCondition().evaluate(args(ArgumentKey.ARG0, 3L, ArgumentKey.ARG1, "3"))));
        assertTrue(ValueUtils.valueToBoolean(new LessThanCondition().evaluate(args(ArgumentKey.ARG0, 2.5, ArgumentKey.ARG1, 3L))));
        assertTrue(ValueUtils.valueToBoolean(new LessOrEqualCondition().evaluate(args(ArgumentKey.ARG0, 3L, ArgumentKey.ARG1, 3L))));
        assertFalse(ValueUtils.valueToBoolean(new LessOrEqualCondition().evaluate(args(ArgumentKey.ARG0, "four", ArgumentKey.ARG1, 3L))));
    }

    @Test
    public void regexMatchHonoursIgnoreCaseAndRejectsABadPattern() {
        RegexMatchFunction match = new RegexMatchFunction();
        assertFalse(ValueUtils.valueToBoolean(match.evaluate(args(ArgumentKey.ARG0, "ABC", ArgumentKey.ARG1, "b"))));
        assertTrue(ValueUtils.valueToBoolean(match.evaluate(args(ArgumentKey.ARG0, "ABC", ArgumentKey.ARG1, "b", ArgumentKey.IGNORE_CASE, true))));
        assertFalse(ValueUtils.valueToBoolean(match.evaluate(args(ArgumentKey.ARG0, "ABC", ArgumentKey.ARG1, "("))));
    }

    @Test
    public void aSentinelInAListKeepsTheStoredElement() {
        EventStore store = new EventStore();
        store.submit(EventStore.mapOf("list", EventStore.listOf("a", "b")));
        store.submit(EventStore.mapOf("list", EventStore.listOf(EventStore.sentinel, "c", "d")));
        assertEquals(Arrays.asList("a", "c", "d"), store.get2("list"));
    }

    @Test
    public void aListenerThatKeepsPushingIsStoppedAfter501Applies() {
        EventStore store = new EventStore();
        int[] applies = {0};
        store.addListener(map -> {
            applies[0]++;
            store.put("k", applies[0]);
        });
        assertThrows(RuntimeException.class, () -> store.put("k", 0));
        assertEquals(501, applies[0]);
    }

    @Test
    public void theCacheIsNotAvailableWhileBypassedAndACorruptOneIsAnIoError() throws Exception {
        CachedResourceLoader loader = new CachedResourceLoader(context, "GTM-C");
        List<LoadCallback.LoadStatus> failures = new ArrayList<>();
        loader.setListener(new LoadCallback<ProfileMessages.ProfileMessage>() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoaded(ProfileMessages.ProfileMessage result) {
            }

            @Override
            public void onFailure(LoadStatus status) {
                failures.add(status);
            }
        });
        try (FileOutputStream out = new FileOutputStream(loader.getCacheFile())) {
            out.write(new byte[] {0x12, 0x05, 0x01});
        }
        loader.loadFromDisk();
        assertTrue(NetworkMonitor.getInstance().matches(Uri.parse("agentpreview://GTM-C?mode=bypass_cache")));
        loader.loadFromDisk();
        assertEquals(Arrays.asList(LoadCallback.LoadStatus.IO_ERROR, LoadCallback.LoadStatus.NOT_AVAILABLE), failures);
    }
}
