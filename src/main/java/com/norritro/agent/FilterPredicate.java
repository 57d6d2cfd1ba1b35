package com.norritro.agent;

/**
 * Whether the settings let the crash core collect and send reports.
 */
class FilterPredicate implements SettingsPredicate<Boolean> {
    FilterPredicate(CrashReporter reporter) {
    }

    @Override
    public Boolean apply(AppSettingsData settings) {
        return Boolean.valueOf(settings.sessionSettings.enabled);
    }
}
