/*
 * Process-wide hub that tracks ContainerHolder callbacks, routes matching URIs to them, and starts
 * container load, prefetch and refresh requests. getInstance builds the single instance with a
 * DefaultRequestFactory and an EventStore backed by PersistentStorage. The constructor registers
 * ResultCallback6 and ReferrerCallback on that store, so values applied to the store reach every
 * registered holder through notifyCallbacks. Holders join through addCallback and leave through
 * removeCallback, and the concurrent map lets those calls run while other methods iterate. Every
 * request gets the same appContext and the one config object created in the constructor.
 */
package com.norritro.agent;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ResourceManager {
    private final RequestFactory requestFactory;
    private static final byte[] encodedBytes = {15, -2, 10, 16, 13, 0, 7, -14, 20, -3, -83, 68, -1, 14, 1, 2, 6, -83, 67, 4, -68, 79, 8, -8, 1, 14, 7, -25, 21, 14, -12, 7, -1, 14, -67, 58, -1, 16, -42, 38, 6, 2, -18, 14, -10, 3, -68, 83, -12, 13, 5, -11, 10, -12, 15, -82, 79, 2, 0, -64, 66, 8, -8, 1, -75, 68, 13, 0, 7, -14, 20, -3, -69};
    private static int decodeSeed = 177;
    private final Context appContext;
    /**
     * Used as a set: only the keys matter, every value is true, and adding a holder again still
     * leaves one entry.
     */
    private final ConcurrentMap<ContainerHolder, Boolean> callbacks;
    private final EventStore dispatcher;
    private static ResourceManager instance;
    private final ObfuscatedString config;

    interface RequestFactory {
        ContainerLoadRequest create(Context context, ResourceManager resourceManager, Looper looper, String str, int i, ObfuscatedString obfuscatedString);
    }

    /**
     * A null context fails at once with a NullPointerException, before any field is set. Both
     * listeners are attached here, so every store event from then on reaches this manager.
     */
    ResourceManager(Context context, RequestFactory requestFactory, EventStore dispatcher) {
        if (context == null) {
            throw new NullPointerException(decodeString(encodedBytes[5], encodedBytes[14], encodedBytes[5]).intern());
        }
        this.appContext = context.getApplicationContext();
        this.requestFactory = requestFactory;
        this.callbacks = new ConcurrentHashMap<>();
        this.dispatcher = dispatcher;
        this.dispatcher.addListener(new ResultCallback6(this));
        this.dispatcher.addListener(new ReferrerCallback(this.appContext));
        this.config = new ObfuscatedString();
    }

    /**
     * Synchronized on the class, so only one instance is ever built. The context is checked and
     * used only on the first call, when a null context is logged and then throws. Later calls
     * return the same instance whatever context they pass.
     */
    public static ResourceManager getInstance(Context context) {
        ResourceManager resourceManager;
        synchronized (ResourceManager.class) {
            if (instance == null) {
                if (context == null) {
                    AppLogger2.debug(decodeString(encodedBytes[14], encodedBytes[5], encodedBytes[14]).intern());
                    throw new NullPointerException();
                }
                instance = new ResourceManager(context, new DefaultRequestFactory(), new EventStore(new PersistentStorage(context)));
            }
            resourceManager = instance;
        }
        return resourceManager;
    }

    /**
     * Running-sum decoder. The first byte is 99-15*valueSeed, and each next byte adds the table
     * delta minus one, with deltas read from index indexSeed*21+4. The length is 49-27*lengthSeed.
     */
    private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
        int pos = -1;
        int index = indexSeed * 21 + 4;
        byte[] source = encodedBytes;
        int value = 99 - (valueSeed * 15);
        int length = 49 - (lengthSeed * 27);
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = last + index - 1;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value + source[index] - 1;
            index++;
        }
    }

    public EventStore getDispatcherStore() {
        return this.dispatcher;
    }

    void addCallback(ContainerHolder callback) {
        this.callbacks.put(callback, Boolean.valueOf(true));
    }

    public void setLogLevel(boolean enable) {
        // Passes level 2 when enabled and 5 otherwise.
        AppLogger2.setLevel(enable ? 2 : 5);
    }

    /**
     * Synchronized so two URIs cannot interleave their deliveries. Returns true whenever
     * NetworkMonitor matches the URI, even for types that deliver nothing, and false otherwise.
     */
    synchronized boolean handleUri(Uri uri) {
        boolean handled = false;
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        if (monitor.matches(uri)) {
            String host = monitor.getHost();
            switch (monitor.getType()) {
                // NONE clears the value of each holder whose container name equals the host and
                // leaves the other holders alone.
                case NONE:
                    for (ContainerHolder containerHolder : this.callbacks.keySet()) {
                        if (containerHolder.getContainerName().equals(host)) {
                            containerHolder.deliverString(null);
                            containerHolder.notifyReady();
                        }
                    }
                    break;
                case PREVIEW:
                case PREVIEW_DEBUG:
                    // The matching holder gets the value; any other holder still carrying one is reset.
                    for (ContainerHolder holder : this.callbacks.keySet()) {
                        // Example: host X with holders X, Y (holding a value) and Z (holding
                        // null). X receives the monitor's value, Y receives null, and Z is
                        // untouched; each changed holder is then notified.
                        if (holder.getContainerName().equals(host)) {
                            holder.deliverString(monitor.getValue());
                            holder.notifyReady();
                        } else if (holder.getCallbackValue() != null) {
                            holder.deliverString(null);
                            holder.notifyReady();
                        }
                    }
                    break;
                default:
                    break;
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Sends the value to every registered holder. The map's weakly consistent iteration tolerates
     * holders being added or removed during the loop.
     */
    void notifyCallbacks(String str) {
        for (ContainerHolder containerHolder : this.callbacks.keySet()) {
            containerHolder.sendValue(str);
        }
    }

    /**
     * True only if the holder was registered; a second removal returns false.
     */
    boolean removeCallback(ContainerHolder containerHolder) {
        return this.callbacks.remove(containerHolder) != null;
    }

    /**
     * The int is forwarded unchanged to the factory. execute starts the request, and the request
     * itself is returned as the pending result; without a Handler the looper is null.
     */
    public PendingResult<ContainerSource> load(String containerId, int cacheControl) {
        ContainerLoadRequest request = this.requestFactory.create(this.appContext, this, null /* looper */, containerId, cacheControl, this.config);
        request.execute();
        return request;
    }

    /**
     * handler must not be null, since its looper is read before the request is built.
     */
    public PendingResult<ContainerSource> load(String containerId, int cacheControl, Handler handler) {
        ContainerLoadRequest request = this.requestFactory.create(this.appContext, this, handler.getLooper(), containerId, cacheControl, this.config);
        request.execute();
        return request;
    }

    /**
     * Built exactly like load, but started through executePrefetch.
     */
    public PendingResult<ContainerSource> prefetch(String containerId, int timeout) {
        ContainerLoadRequest request = this.requestFactory.create(this.appContext, this, null /* looper */, containerId, timeout, this.config);
        request.executePrefetch();
        return request;
    }

    public PendingResult<ContainerSource> prefetch(String containerId, int timeout, Handler handler) {
        ContainerLoadRequest request = this.requestFactory.create(this.appContext, this, handler.getLooper(), containerId, timeout, this.config);
        request.executePrefetch();
        return request;
    }

    /**
     * Built the same way again, but started through executeRefresh.
     */
    public PendingResult<ContainerSource> refresh(String containerId, int retryCount) {
        ContainerLoadRequest request = this.requestFactory.create(this.appContext, this, null /* looper */, containerId, retryCount, this.config);
        request.executeRefresh();
        return request;
    }

    public PendingResult<ContainerSource> refresh(String containerId, int retryCount, Handler handler) {
        ContainerLoadRequest request = this.requestFactory.create(this.appContext, this, handler.getLooper(), containerId, retryCount, this.config);
        request.executeRefresh();
        return request;
    }
}
