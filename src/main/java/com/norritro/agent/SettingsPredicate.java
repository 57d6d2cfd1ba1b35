package com.norritro.agent;

/**
 * A decision taken from the loaded server settings.
 */
interface SettingsPredicate<T> {
    T apply(AppSettingsData settings);
}
