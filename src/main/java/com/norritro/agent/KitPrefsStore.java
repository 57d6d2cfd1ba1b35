package com.norritro.agent;

import android.content.SharedPreferences;

/**
 * A kit's preferences (the report opt-in), kept in its Storage.
 */
class KitPrefsStore implements PreferenceStore {
    private final Storage storage;

    KitPrefsStore(Kit kit) {
        this.storage = new CacheDirProvider(kit);
    }

    @Override
    public SharedPreferences getPreferences() {
        return storage.getPrefs();
    }

    @Override
    public SharedPreferences.Editor edit() {
        return storage.edit();
    }

    @Override
    public boolean apply(SharedPreferences.Editor editor) {
        return storage.save(editor);
    }
}
