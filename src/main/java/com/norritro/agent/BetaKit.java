package com.norritro.agent;

import android.content.Context;

/**
 * The update check kit: once the server settings carry the update URL and interval, it builds an
 * ActivityUpdateChecker, which asks the update server on activity starts, at most once per
 * interval.
 */
public class BetaKit extends Kit {
    static final String TAG = "Beta";
    private UpdateCheckerContract checker;

    @Override
    protected Object computeResult() {
        AppSettingsData settings = Filters.getInstance().getSettingsData();
        if (settings == null || settings.betaSettings == null || Closeables.isEmpty(settings.betaSettings.url)
                || settings.betaSettings.checkIntervalSeconds <= 0) {
            AgentInitializer.getLogger().debug(TAG, "No update check in the settings");
            return Boolean.FALSE;
        }
        Context context = getContext();
        checker = new ActivityUpdateChecker(new ActivityLifecycleMonitor(context), getController().getExecutor());
        checker.init(context, this, getSettings(), settings.betaSettings, new Installer(context),
                new CacheDirProvider(this), new SystemClock2(), new HttpClientImpl(AgentInitializer.getLogger()));
        return Boolean.TRUE;
    }

    UpdateCheckerContract getChecker() {
        return checker;
    }

    /** The platform part of the update request's path. */
    String getPlatformId() {
        return RequestBase.CLIENT;
    }

    /** The endpoint override the update request uses, as the other kits do. */
    String getEndpoint() {
        return Closeables.getStringResourceValue(getContext(), CrashReporter.apiEndpointKey);
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String getIdentifier() {
        return "com.norritro.agent.beta";
    }
}
