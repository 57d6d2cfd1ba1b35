package com.norritro.agent;

import android.app.Activity;

/**
 * Whether pending reports may go out: yes when the settings ask for no prompt or the user opted
 * in for good; else the user answers the prompt on the activity in front (none in front: yes).
 */
class ActivityPredicate implements SettingsPredicate<Boolean> {
    private final CrashReporter reporter;

    ActivityPredicate(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public Boolean apply(AppSettingsData settings) {
        if (!settings.features.promptEnabled || reporter.getOptIn()) {
            return Boolean.TRUE;
        }
        Activity activity = AgentInitializer.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return Boolean.TRUE;
        }
        return Boolean.valueOf(reporter.showReportDialog(activity, settings.promptData));
    }
}
