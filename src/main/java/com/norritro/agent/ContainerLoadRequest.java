package com.norritro.agent;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.CountDownLatch;

/**
 * Loads one container from its sources in an order that depends on how it was started, and keeps
 * its holder up to date: the holder's refresh requests fetch it again from the server, with the
 * preview value when one is set. The server is the setting AgentSettingKeys.CONTAINER_URL,
 * asked as URL?id=ID[&preview=VALUE]; unset, nothing is fetched.
 */
class ContainerLoadRequest implements PendingResult<ContainerSource>, LoadCallback<ProfileMessages.ProfileMessage>,
        ContainerHolder.Callback2 {
    private enum Source { CACHE, SERVER, RESOURCE }

    /** The status of a load that found the container nowhere. */
    static final int STATUS_NOT_FOUND = 8;

    private final Context context;
    private final ResourceManager manager;
    private final Looper looper;
    private final String containerId;
    private final int resourceId;
    private final ConfigManager.ConfigSource source;
    private final Deque<Source> pending = new ArrayDeque<>();
    private final CountDownLatch loaded = new CountDownLatch(1);
    private volatile ContainerSource result;
    private ContainerHolder holder;
    private volatile String previewValue;

    ContainerLoadRequest(Context context, ResourceManager manager, Looper looper, String containerId, int resourceId,
            ObfuscatedString config) {
        this.context = context;
        this.manager = manager;
        this.looper = looper;
        this.containerId = containerId;
        this.resourceId = resourceId;
        this.source = new CachedResourceLoader(context, containerId);
        this.source.setListener(this);
    }

    /** Disk cache, then server, then the raw resource. */
    void execute() {
        start(Source.CACHE, Source.SERVER, Source.RESOURCE);
    }

    /** Server, then disk cache, then the raw resource. */
    void executePrefetch() {
        start(Source.SERVER, Source.CACHE, Source.RESOURCE);
    }

    /** Server, then the raw resource; the cache is skipped. */
    void executeRefresh() {
        start(Source.SERVER, Source.RESOURCE);
    }

    /** Waits until a source gave the container or all failed. */
    @Override
    public ContainerSource await() {
        try {
            loaded.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    private void start(Source... order) {
        synchronized (pending) {
            pending.clear();
            pending.addAll(Arrays.asList(order));
        }
        next();
    }

    private void next() {
        Source next;
        synchronized (pending) {
            next = pending.poll();
        }
        if (next == null) {
            synchronized (this) {
                if (result == null) {
                    result = new ContainerHolder(new Status(STATUS_NOT_FOUND));
                }
            }
            loaded.countDown();
        } else if (next == Source.CACHE) {
            source.scheduleLoad();
        } else if (next == Source.SERVER) {
            new Thread(this::fetchFromServer, "container-fetch").start();
        } else {
            ConfigParser.ConfigResult config = source.loadRawResource(resourceId);
            if (config != null) {
                deliver(config);
            } else {
                next();
            }
        }
    }

    private void fetchFromServer() {
        String base = PrefsStore.getSetting(AgentSettingKeys.CONTAINER_URL);
        if (base == null || base.isEmpty()) {
            next();
            return;
        }
        String preview = previewValue;
        Uri.Builder url = Uri.parse(base).buildUpon().appendQueryParameter("id", containerId);
        if (preview != null) {
            url.appendQueryParameter("preview", preview);
        }
        HttpFetcher fetcher = new HelperFactory().createHelper();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = fetcher.open(url.build().toString())) {
                ModuleLoader.copyStream(in, body);
            }
            ByteCodec.ByteReader resource = ByteCodec.ByteReader.parseFrom(body.toByteArray());
            deliver(ModuleLoader.buildModule(resource));
            if (preview == null) {
                ProfileMessages.ProfileMessage saved = new ProfileMessages.ProfileMessage();
                saved.timestampMillis = System.currentTimeMillis();
                saved.avatar = resource;
                source.scheduleSave(saved);
            }
        } catch (IOException | ConfigException e) {
            AppLogger2.info("container " + containerId + " not fetched: " + e);
            next();
        } finally {
            fetcher.close();
        }
    }

    private void deliver(ConfigParser.ConfigResult config) {
        synchronized (pending) {
            pending.clear();
        }
        Container container = new Container(context, containerId, config);
        synchronized (this) {
            if (holder == null) {
                holder = new ContainerHolder(manager, looper, container, this);
                result = holder;
            } else {
                holder.setContainer(container);
            }
        }
        loaded.countDown();
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoaded(ProfileMessages.ProfileMessage cached) {
        try {
            if (cached.avatar != null) {
                deliver(ModuleLoader.buildModule(cached.avatar));
                return;
            }
        } catch (IOException | ConfigException e) {
            AppLogger2.info("cached container " + containerId + " unusable: " + e);
        }
        next();
    }

    @Override
    public void onFailure(LoadStatus status) {
        next();
    }

    /** The holder asks for a refresh: fetch from the server again. */
    @Override
    public void onReady() {
        start(Source.SERVER);
    }

    @Override
    public String getValue() {
        return previewValue;
    }

    @Override
    public void onMessage(String value) {
        previewValue = value;
    }
}
