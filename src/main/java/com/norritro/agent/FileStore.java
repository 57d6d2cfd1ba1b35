package com.norritro.agent;

import android.content.Context;

import java.io.File;

/**
 * Where the analytics kit keeps its event files: a folder in the kit's directory.
 */
class FileStore {
    private final Context context;
    private final Storage storage;

    FileStore(Context context, Storage storage) {
        this.context = context;
        this.storage = storage;
    }

    Context getContext() {
        return context;
    }

    File getDirectory() {
        File dir = new File(storage.getDirectory(), "events");
        dir.mkdirs();
        return dir;
    }
}
