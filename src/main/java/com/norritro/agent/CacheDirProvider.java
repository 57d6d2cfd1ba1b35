package com.norritro.agent;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The Storage of one kit, named after the kit's class.
 */
class CacheDirProvider implements Storage {
    private final Context context;
    private final String name;

    CacheDirProvider(Kit kit) {
        this.context = kit.getContext();
        this.name = kit.getClass().getName();
    }

    @Override
    public File getDirectory() {
        return ensure(new File(context.getFilesDir(), "kits/" + name));
    }

    @Override
    public File getCacheDir() {
        return ensure(new File(context.getCacheDir(), "kits/" + name));
    }

    @Override
    public SharedPreferences getPrefs() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences.Editor edit() {
        return getPrefs().edit();
    }

    @Override
    public boolean save(SharedPreferences.Editor editor) {
        return editor.commit();
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
