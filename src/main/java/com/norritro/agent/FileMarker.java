package com.norritro.agent;

import java.io.File;
import java.io.IOException;

/**
 * An empty file in a kit's directory that outlives the process, such as the crash marker.
 */
class FileMarker {
    private final File file;

    FileMarker(String name, Storage storage) {
        this.file = new File(storage.getDirectory(), name);
    }

    boolean createFile() {
        try {
            return file.createNewFile();
        } catch (IOException e) {
            AgentInitializer.getLogger().error(CrashReporter.crashlyticsCoreName, "Could not create marker " + file, e);
            return false;
        }
    }

    boolean exists2() {
        return file.exists();
    }

    boolean delete2() {
        return file.delete();
    }
}
