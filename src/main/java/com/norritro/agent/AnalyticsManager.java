package com.norritro.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.norritro.agent.android.R;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Starts and ties together the analytics tracker: the install id, the device and app facts, the
 * worker that completes and stores hits, and the app's EventAgent, whose hits go to the worker and
 * which gets the app's analytics config (res/values/analytics.xml).
 * Activity starts and stops reach the listeners.
 */
public class AnalyticsManager implements ToggleListener {

    /** Hears when an activity becomes visible and when it is hidden. */
    interface ActivityListener {
        void onActivityVisible(Activity activity);

        void onActivityHidden(Activity activity);
    }

    private static AnalyticsManager instance;
    private final AgentWorker worker;
    private final EventAgent eventAgent;
    private final AndroidLogger logger = new AndroidLogger();
    private final Set<ActivityListener> listeners = new CopyOnWriteArraySet<>();
    /** When true, hits are dropped (RequestTask). */
    private volatile boolean dispatchEnabled;

    private AnalyticsManager(Context context) {
        // The tracker's setters look the manager up, so it is known before they can run.
        instance = this;
        InstallIdStore.initialize(context);
        DeviceInfoProvider.init(context);
        AppInfo.init(context);
        worker = AgentWorker.getInstance(context);
        eventAgent = new EventAgent(null, new PayloadSender() {
            @Override
            void send(java.util.Map<String, String> eventValues) {
                worker.dispatch(eventValues);
            }
        });
        eventAgent.init(context, new ConfigSettings(context.getString(R.string.analytics_tracking_id),
                (double) context.getResources().getInteger(R.integer.analytics_sample_ratio),
                (long) context.getResources().getInteger(R.integer.analytics_session_limit),
                context.getResources().getBoolean(R.bool.analytics_tracking_enabled), null, false));
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                for (ActivityListener listener : listeners) {
                    listener.onActivityVisible(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (ActivityListener listener : listeners) {
                    listener.onActivityHidden(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        new ToggleReceiver(this).register(context);
    }

    /** Null until getInstance(Context) has run. */
    static synchronized AnalyticsManager getInstance() {
        return instance;
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            new AnalyticsManager(context.getApplicationContext());
        }
        return instance;
    }

    public EventAgent getEventAgent() {
        return eventAgent;
    }

    /** Sends the stored hits. */
    void dispatch() {
        worker.flush();
    }

    void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    void removeListener(ActivityListener listener) {
        listeners.remove(listener);
    }

    Logger3 getListener() {
        return logger;
    }

    boolean isDispatchEnabled() {
        return dispatchEnabled;
    }

    @Override
    public void onComplete(boolean connected) {
        if (connected) {
            dispatch();
        }
    }

    @Override
    public void onStop() {
        dispatch();
    }
}
