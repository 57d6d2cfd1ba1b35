package com.norritro.android.agent;

import android.app.Application;
import android.content.Context;

import com.norritro.agent.AgentConfig;
import com.norritro.agent.AnalyticsManager;
import com.norritro.agent.EventBuilders;
import com.norritro.agent.AppCrashHandler;
import com.norritro.agent.LicenseChecker;
import com.norritro.agent.PackageInstallManager;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.RecentAppsManager;
import com.norritro.agent.ServiceLocator;
import com.norritro.android.agent.filecrypto.FileCryptoManager;

/**
 * The app's Application: creates the app's singletons once, before any screen or service runs.
 */
public class BlueboxAgentApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        PrefsStore.init(this);
        ServiceLocator serviceLocator = ServiceLocator.create(this);
        AppCrashHandler.start(this);
        LicenseChecker.create(serviceLocator);
        FileCryptoManager.create(serviceLocator);
        PackageInstallManager.initialize(new AgentConfig(serviceLocator, RecentAppsManager.getInstance()));
        AnalyticsManager.getInstance(this);
    }

    /** Sends the app event of a screen: category and event are string resources. */
    public void showNotification(int category, int event, String label) {
        AnalyticsManager.getInstance(this).getEventAgent().sendEvent(
                new EventBuilders.DeviceBuilder(getString(category), getString(event)).setModel(label).getParams());
    }
}
