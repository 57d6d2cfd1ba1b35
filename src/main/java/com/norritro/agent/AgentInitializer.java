package com.norritro.agent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Starts the crash kits once: the first initialize() registers the kits (a KitProvider's own kits
 * first), runs each kit's initialize() before it returns and queues computeResult() on one
 * background thread for the kits that gave true. Later calls do nothing.
 */
public class AgentInitializer {
    private static final String TAG = "AgentInitializer";
    private static volatile AgentInitializer instance;
    private static final Logger2 logger = new DefaultLogger();
    private static boolean debuggable;
    private static volatile Activity currentActivity;

    private final Context context;
    private final Map<Class<? extends Kit>, Kit> kits;
    private final ExecutorService executor;

    private AgentInitializer(Context context, Map<Class<? extends Kit>, Kit> kits) {
        this.context = context;
        this.kits = kits;
        this.executor = ExecutorFactory.create("agent-kits");
    }

    public static synchronized AgentInitializer initialize(Context context, Kit... kits) {
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            debuggable = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            Map<Class<? extends Kit>, Kit> registered = new LinkedHashMap<Class<? extends Kit>, Kit>();
            for (Kit kit : kits) {
                register(registered, kit);
            }
            if (context instanceof Activity) {
                currentActivity = (Activity) context;
            }
            new ActivityLifecycleMonitor(app).register(new ActivityLifecycleMonitor.LifecycleListener() {
                @Override
                public void onResumed(Activity activity) {
                    currentActivity = activity;
                }

                @Override
                public void onDestroyed(Activity activity) {
                    if (currentActivity == activity) {
                        currentActivity = null;
                    }
                }
            });
            instance = new AgentInitializer(app, registered);
            instance.start();
        }
        return instance;
    }

    private static void register(Map<Class<? extends Kit>, Kit> registered, Kit kit) {
        if (kit instanceof KitProvider) {
            for (Kit child : ((KitProvider) kit).getKits()) {
                register(registered, child);
            }
        }
        registered.put(kit.getClass(), kit);
    }

    private void start() {
        Keys keys = new Keys(context);
        List<Kit> started = new ArrayList<Kit>();
        for (Kit kit : kits.values()) {
            kit.attach(context, keys, this);
        }
        Filters.getInstance().reset();
        for (Kit kit : kits.values()) {
            boolean ok;
            try {
                ok = kit.initialize();
            } catch (RuntimeException e) {
                logger.error(TAG, "Kit failed to start: " + kit.getClass().getName(), e);
                ok = false;
            }
            if (ok) {
                started.add(kit);
            }
        }
        for (final Kit kit : started) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        kit.computeResult();
                    } catch (RuntimeException e) {
                        logger.error(TAG, "Kit failed in the background: " + kit.getClass().getName(), e);
                    }
                }
            });
        }
    }

    /** Forgets the started kits, so that a test can start them again. */
    static synchronized void reset() {
        instance = null;
        currentActivity = null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Kit> T getKit(Class<T> type) {
        AgentInitializer current = instance;
        return current == null ? null : (T) current.kits.get(type);
    }

    public static Logger2 getLogger() {
        return logger;
    }

    /** The activity in front, for prompts; null when none is known. */
    static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Map<Class<? extends Kit>, Kit> getKits() {
        return Collections.unmodifiableMap(kits);
    }
}
