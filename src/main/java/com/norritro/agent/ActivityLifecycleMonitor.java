package com.norritro.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the app's activity lifecycle to the kits' listeners.
 */
class ActivityLifecycleMonitor {
    /** A kit's view of the activity lifecycle; every step does nothing unless overridden. */
    abstract static class LifecycleListener {
        public void onCreated(Activity activity, Bundle state) {
        }

        public void onStarted(Activity activity) {
        }

        public void onResumed(Activity activity) {
        }

        public void onPaused(Activity activity) {
        }

        public void onStopped(Activity activity) {
        }

        public void onSaveInstanceState(Activity activity, Bundle state) {
        }

        public void onDestroyed(Activity activity) {
        }
    }

    private final Application application;
    private final List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<Application.ActivityLifecycleCallbacks>();

    ActivityLifecycleMonitor(Context context) {
        this.application = (Application) context.getApplicationContext();
    }

    boolean register(final LifecycleListener listener) {
        if (application == null) {
            return false;
        }
        Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                listener.onCreated(activity, state);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                listener.onStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                listener.onResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                listener.onPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                listener.onStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                listener.onSaveInstanceState(activity, state);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                listener.onDestroyed(activity);
            }
        };
        application.registerActivityLifecycleCallbacks(callback);
        synchronized (callbacks) {
            callbacks.add(callback);
        }
        return true;
    }

    void unregister() {
        synchronized (callbacks) {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                application.unregisterActivityLifecycleCallbacks(callback);
            }
            callbacks.clear();
        }
    }
}
