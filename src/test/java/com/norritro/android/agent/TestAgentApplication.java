package com.norritro.android.agent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * The tests' Application (robolectric.properties): Robolectric keeps one class loader for all
 * tests, so the singletons of the previous test's start are cleared before the real start runs.
 */
public class TestAgentApplication extends BlueboxAgentApplication {
    static final String[] SINGLETONS = {
        "com.norritro.agent.PrefsStore",
        "com.norritro.agent.ServiceLocator",
        "com.norritro.agent.ModuleRegistry",
        "com.norritro.agent.LicenseChecker",
        "com.norritro.android.agent.filecrypto.FileCryptoManager",
        "com.norritro.agent.PackageInstallManager",
        "com.norritro.agent.InstallIdStore",
        "com.norritro.agent.AnalyticsManager",
        "com.norritro.agent.AgentWorker",
        "com.norritro.agent.DeviceInfoProvider",
        "com.norritro.agent.AppInfo",
        "com.norritro.agent.PolicyBus",
        "com.norritro.agent.ResponseCache",
        "com.norritro.agent.EventReceiver",
        "com.norritro.android.ipc.service.AppControllerService",
        "com.norritro.agent.AuthManager",
        "com.norritro.agent.SsoCredentialStore",
    };

    @Override
    public void onCreate() {
        stopAnalyticsWorker();
        for (String name : SINGLETONS) {
            try {
                reset(Class.forName(name, false, getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                // not in the build yet, or it cannot load here
            }
        }
        super.onCreate();
    }

    /**
     * The previous start's analytics worker thread ends (its loop checks the flag between tasks),
     * so hits it still holds are not sent into this test's collector.
     */
    private void stopAnalyticsWorker() {
        try {
            Class<?> type = Class.forName("com.norritro.agent.AgentWorker", false, getClassLoader());
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            Thread worker = (Thread) instance.get(null);
            if (worker == null) return;
            Field stopped = type.getDeclaredField("stopped");
            stopped.setAccessible(true);
            stopped.set(worker, true);
            worker.interrupt();
            worker.join(10000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void reset(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers)) continue;
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (!Modifier.isFinal(modifiers) && (field.getType() == type
                        || android.content.Context.class.isAssignableFrom(field.getType()))) {
                    field.set(null, null);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
