package com.norritro.agent;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The kits' server settings. At the crash core's start the cached JSON is read; when it is missing
 * or stale a GET with the API key to the endpoint's settings path fetches it on the kits' thread and
 * caches it. getCurrent() is null until
 * settings are loaded; getSettingsData() waits for them.
 */
class Filters {
    private static final String TAG = "AgentSettings";
    private static final String SETTINGS_PATH = "/settings";
    private static final String CACHED_AT = "cached_at";
    private static final long WAIT_SECONDS = 30;
    private static final Filters instance = new Filters();

    private volatile AppSettingsData current;
    private volatile CountDownLatch loaded = new CountDownLatch(0);

    static Filters getInstance() {
        return instance;
    }

    /** Forgets the settings of an earlier start; nothing is loading until initialize(). */
    void reset() {
        current = null;
        loaded = new CountDownLatch(0);
    }

    void initialize(final Kit kit, Keys keys, final String endpoint) {
        current = null;
        loaded = new CountDownLatch(1);
        final JsonStore store = new JsonFileStore(kit);
        JSONObject cached = store.readJson();
        if (cached != null) {
            AppSettingsData data = new AppSettingsData(cached);
            current = data;
            if (System.currentTimeMillis() < cached.optLong(CACHED_AT) + data.cacheDurationSeconds * 1000) {
                loaded.countDown();
                return;
            }
        }
        final String apiKey = keys.getApiKey();
        if (apiKey == null) {
            loaded.countDown();
            return;
        }
        kit.getController().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                fetch(kit, store, apiKey, endpoint);
            }
        });
    }

    private void fetch(Kit kit, JsonStore store, String apiKey, String endpoint) {
        try {
            if (endpoint == null) {
                return;
            }
            com.github.kevinsawicki.http.HttpRequest request = new RequestBase(kit, endpoint, endpoint + SETTINGS_PATH,
                    new HttpClientImpl(AgentInitializer.getLogger()), HttpVerb.GET).createRequest()
                    .header(RequestBase.HEADER_API_KEY, apiKey);
            if (HttpResults.resultOf(request.code()) != 0) {
                AgentInitializer.getLogger().warn(TAG, "Settings request failed: " + request.code());
                return;
            }
            JSONObject json = new JSONObject(request.body());
            long now = System.currentTimeMillis();
            json.put(CACHED_AT, now);
            store.writeJson(now, json);
            setCurrent(new AppSettingsData(json));
        } catch (Exception e) {
            AgentInitializer.getLogger().error(TAG, "Settings fetch failed", e);
        } finally {
            loaded.countDown();
        }
    }

    void setCurrent(AppSettingsData data) {
        current = data;
        loaded.countDown();
    }

    AppSettingsData getCurrent() {
        return current;
    }

    AppSettingsData getSettingsData() {
        try {
            loaded.await(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return current;
    }

    <T> T filter(SettingsPredicate<T> predicate, T fallback) {
        AppSettingsData data = current;
        return data == null ? fallback : predicate.apply(data);
    }
}
